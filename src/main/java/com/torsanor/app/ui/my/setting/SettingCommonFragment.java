/*
 * Shows the general-settings screen, with a search-preference row that opens
 * SearchPreferenceFragment and a clear-cache row that asks for confirmation first. The generated
 * binder routes both row taps into onClick, which switches on the view id. Clearing runs through
 * SpotUtils.clearCachedData. Only inside its callback are two ListItem events posted on the shared
 * bus and a completion toast shown, so subscribers hear about the clear only after it has
 * finished.
 */
package com.torsanor.app.ui.my.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.charging.filter.SearchPreferenceFragment;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.orhanobut.dialogplus.DialogPlus;

import rx.functions.Action1;

/**
 * 通用设置Fragment
 */
public class SettingCommonFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected String getPageName() {
        // Also used as the toolbar title in onViewCreated.
        return "通用设置";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false returns the view without attaching it to container.
        return inflater.inflate(R.layout.content_settings_common, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        // Replaces the default back icon; the listener below hands taps to the activity's back
        // handling, so this screen closes the same way as with the system back key.
        toolbar.setNavigationIcon(com.torsanor.app.R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Each id listed here needs a matching case below; an id without a case falls through the
     * switch and does nothing.
     */
    @OnClick({R.id.common_setting_cache, R.id.common_setting_search_preference})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_setting_search_preference:
                Analytics.onEvent(getActivity(), "搜索偏好设置-我的");
                ActivityNavigator.startFragment(this, SearchPreferenceFragment.class);
                break;
            case R.id.common_setting_cache:
                // Cancel only dismisses the dialog, while confirm dismisses it first and then
                // starts the clear.
                ConfirmDialog.showDialog(getActivity(), null, "是否清除缓存？", "取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                    }
                }, "确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                        // The callback's argument is ignored; the call itself only signals that
                        // clearing is done.
                        SpotUtils.clearCachedData(new Action1() {
                            @Override
                            public void call(Object o) {
                                // Posts two events with fixed codes so that subscribers can
                                // refresh once the cache is gone.
                                BusProvider.getInstance().post(new ListItem(406));
                                BusProvider.getInstance().post(new ListItem(407));
                                Toaster.showMessage("清除完毕");
                            }
                        });
                    }
                }).show();
                break;
        }
    }
}
