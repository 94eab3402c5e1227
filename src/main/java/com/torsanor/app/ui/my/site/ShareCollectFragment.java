/*
 * Shows a TabLayout tied to a ViewPager of child pages, opening on the tab index passed in the
 * fragment arguments. onCreate reads that index and makes the status bar translucent.
 * onViewCreated then sets up the toolbar, styles the tabs, attaches the pager adapter and selects
 * the starting page.
 */
package com.torsanor.app.ui.my.site;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.torsanor.app.R;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.obvezo.utils.ReflectUtils;

public class ShareCollectFragment extends BaseFragment {
    private int tabIndex = 0;

    @Bind(R.id.tab)
    TabLayout mTab;
    @Bind(R.id.pager)
    ViewPager mPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments or a tabIndex entry the first tab, index 0, is used.
            tabIndex = bundle.getInt("tabIndex", 0);
        }

        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected String getPageName() {
        return "充电站分享与采集";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_my_share_collect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mTab.setTabMode(TabLayout.MODE_FIXED);

        // Show dividers between the tabs through the private tab strip
        try {
            // mTabStrip is a private field of TabLayout reached by reflection; if it is absent or
            // inaccessible the exception is only logged and the tabs show no dividers.
            LinearLayout tabLayout = (LinearLayout) ReflectUtils.getFieldValue(mTab, "mTabStrip");
            tabLayout.setDividerPadding(FileUtils.dpToPx(getActivity(), 13.0F));
            tabLayout.setDividerDrawable(getResources().getDrawable(R.drawable.divider));
            tabLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        } catch (NoSuchFieldException e) {
            LogUtils.logException(e);
        } catch (IllegalAccessException e) {
            LogUtils.logException(e);
        }

        mPager.setAdapter(new PlugShareTabAdapter(getChildFragmentManager()));
        mTab.setupWithViewPager(mPager);
        // The starting page is selected after setupWithViewPager so the tab selection follows the
        // pager; ViewPager clamps an index beyond its page count.
        mPager.setCurrentItem(tabIndex);
    }
}
