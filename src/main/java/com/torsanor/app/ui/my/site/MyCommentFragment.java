/*
 * Hosts a tab bar and a pager of comment pages under a toolbar with a back arrow. onViewCreated
 * sets up the toolbar and adds dividers between tabs. It then installs a MyCommentPagerAdapter and
 * links the tabs to it, and updateCounts later passes counts to that adapter.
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

/**
 * 我的点评
 */
public class MyCommentFragment extends BaseFragment {
    @Bind(R.id.tab)
    TabLayout mTab;

    @Bind(R.id.pager)
    ViewPager mPager;

    public MyCommentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected String getPageName() {
        return "我的点评";
    }

    @Override
    protected View onCreateContentView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_my_comment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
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
        try {
            // The dividers rely on reading TabLayout's internal mTabStrip field by reflection; if
            // that fails, the error is only logged and the tabs work without dividers.
            LinearLayout tabStrip = (LinearLayout) ReflectUtils.getFieldValue(mTab, "mTabStrip");
            tabStrip.setDividerPadding(FileUtils.dpToPx(getActivity(), 13));
            tabStrip.setDividerDrawable(getResources().getDrawable(R.drawable.divider));
            tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        } catch (Exception e) {
            LogUtils.error(e);
        }

        mPager.setAdapter(new MyCommentPagerAdapter(getChildFragmentManager()));
        // Linked after the adapter is set, so the tabs are built from the adapter's pages.
        mTab.setupWithViewPager(mPager);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // recreate them.
        mPager.setOffscreenPageLimit(2);

    }

    /**
     * Must run after onViewCreated, because it reads the pager's adapter; each count goes to
     * setCount with its own fixed second argument.
     */
    public void updateCounts(int commentCount, int verifyCount) {
        ((MyCommentPagerAdapter) mPager.getAdapter()).setCount(commentCount, 11);
        ((MyCommentPagerAdapter) mPager.getAdapter()).setCount(verifyCount, 13);
    }

}
