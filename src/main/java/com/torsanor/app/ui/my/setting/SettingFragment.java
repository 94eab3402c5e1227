/*
 * Shows the settings screen and routes each row tap to another screen; logout is the only action
 * handled here. OnClick switches on the tapped view id. Base info, common settings and contact us
 * are started as fragments from this one, while account safety and the black list are started
 * through startActivity on the host activity. Logout asks for confirmation, shows a loading
 * dialog, calls the logout API off the main thread with retries, and handles the reply on the
 * fragment's handler. The loading dialog is dismissed on every outcome, and only a successful
 * reply clears the session and finishes the activity.
 */
package com.torsanor.app.ui.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.ui.my.BlackListFragment;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SettingFragment extends BaseFragment {

    /**
     * The generated binder fills these fields after the layout is inflated and sets them back to
     * null in its unbind, so they are only usable while the view exists.
     */
    @Bind(R.id.base_info)
    LinearLayout mBaseInfo;
    @Bind(R.id.my_block)
    LinearLayout mMyBlock;
    @Bind(R.id.account_safe)
    LinearLayout mAccountSafe;
    @Bind(R.id.common_setting)
    LinearLayout mCommonSetting;
    @Bind(R.id.system_block)
    LinearLayout mSystemBlock;
    @Bind(R.id.contact_us)
    LinearLayout mContactUs;
    @Bind(R.id.call_us_layout)
    LinearLayout mCallUsLayout;
    @Bind(R.id.logout)
    TextView mLogout;

    @Override
    protected String getPageName() {
        // Also used as the toolbar title in onViewCreated.
        return "设置";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        // Taps on the back icon go to the activity's back handling, so leaving this screen behaves
        // like the system back key.
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Only delegates to the superclass; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * black_list_layout has no bound field; it is listed here so that the binder attaches a
     * listener to it.
     */
    @OnClick({R.id.base_info, R.id.account_safe, R.id.common_setting, R.id.black_list_layout, R.id.contact_us, R.id.logout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.base_info:
                // This is the only row that records an analytics event before navigating.
                Analytics.onEvent(getActivity(), "基本资料-我的");
                ActivityNavigator.startFragment(this, UserBaseInfoFragment.class);
                break;
            case R.id.account_safe:
                // Started as an activity rather than as a fragment from this one, unlike the
                // neighbouring fragment cases.
                ActivityNavigator.startActivity(getActivity(), AccountSafeFragment.class);
                break;
            case R.id.common_setting:
                ActivityNavigator.startFragment(this, SettingCommonFragment.class);
                break;
            case R.id.black_list_layout:
                ActivityNavigator.startActivity(getActivity(), BlackListFragment.class);
                break;
            case R.id.contact_us:
                ActivityNavigator.startFragment(this, ContactUsFragment.class);
                break;
            case R.id.logout:
                // Cancel just closes the dialog, and nothing is sent to the server.
                ConfirmDialog.showDialog(getActivity(), null, "是否退出登录?", "取消", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                    }
                }, "确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                        // Shown before the request and captured as final so that both callbacks
                        // can dismiss it.
                        final DialogPlus loadingDialog = BaseDialog.create(getActivity()).show().getDialog();
                        // Runs the request on the io scheduler and retries failures that
                        // HttpHelper.shouldRetry accepts. Results are delivered on the fragment's
                        // handler, so the dialog and toast calls run there.
                        Subscription subscription = ApiFactory.myApi()
                                .logout()
                                .subscribeOn(Schedulers.io())
                                .retry(HttpHelper.shouldRetry())
                                .observeOn(HandlerScheduler.of(getHandler()))
                                .subscribe(new Action1<BaseModel>() {
                                    @Override
                                    public void call(BaseModel baseModel) {
                                        handleLogoutResult(baseModel);
                                    }

                                    private void handleLogoutResult(BaseModel baseModel) {
                                        loadingDialog.dismiss();
                                        // A reply that arrives but reports failure shows the
                                        // server message and keeps the user signed in.
                                        if (baseModel.isSuccess()) {
                                            // The session is cleared before the activity is
                                            // finished.
                                            App.logout();
                                            getActivity().finish();
                                        } else {
                                            Toaster.showMessage(baseModel.getMessage());
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        handleLogoutError(throwable);
                                    }

                                    private void handleLogoutError(Throwable throwable) {
                                        // Any error that survives the retries ends here and shows
                                        // a generic network error toast rather than a server
                                        // message.
                                        LogUtils.logError(throwable);
                                        loadingDialog.dismiss();
                                        Toaster.showNetworkError();
                                    }
                                });
                        // The subscription is handed to the base fragment through addSubscription
                        // rather than kept in a field.
                        addSubscription(subscription);
                    }
                }).show();
                break;
            default:
                break;
        }
    }
}
