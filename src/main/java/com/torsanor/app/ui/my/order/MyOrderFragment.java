/*
 * Hosts the order list pages in a ViewPager with a fixed TabLayout, inside a screen with a
 * back-arrow toolbar and a translucent status bar. onViewCreated sets up the toolbar, adds
 * dividers to the tab strip, attaches an OrderPagerAdapter and opens the tab given by the "data"
 * argument. App test mode is turned on in onResume and off in onPause, so it stays on only while
 * this screen is in front. selectTab switches tabs from outside and refreshes every order list
 * child fragment it finds.
 */
package com.torsanor.app.ui.my.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.FinishableFragment;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.obvezo.utils.ReflectUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

public class MyOrderFragment extends BaseFragment implements FinishableFragment {

    @Bind(R.id.tab)
    TabLayout mTab;
    @Bind(R.id.pager)
    ViewPager mPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    public void onResume() {
        // Paired with onPause, which switches test mode off again.
        App.setTestMode(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        App.setTestMode(false);
        super.onPause();
    }

    @Override
    protected String getPageName() {
        return "我的订单";
    }

    @Subscribe
    @Override
    public void onNotify(BusEvent event) {
        super.onNotify(event);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_my_order, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        // Toolbar setup needs the view hierarchy, so it runs here and not in onCreate.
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
        // TabLayout keeps its tab container in a private field; reach it to add dividers
        try {
            // The two exceptions are only logged, so the tabs still work, just without dividers.
            LinearLayout mTabStrip = (LinearLayout) ReflectUtils.getFieldValue(mTab, "mTabStrip");
            mTabStrip.setDividerPadding(FileUtils.dpToPx(getActivity(), 13));
            mTabStrip.setDividerDrawable(getResources().getDrawable(R.drawable.divider));
            mTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        } catch (NoSuchFieldException e) {
            LogUtils.error(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        OrderPagerAdapter adapter = new OrderPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(adapter);
        // The adapter must be set on the pager before setupWithViewPager, so that tabs can be
        // created from its pages.
        mTab.setupWithViewPager(mPager);

        // getArguments() must not be null here. An index outside the adapter's range keeps the
        // default first page.
        int data = getArguments().getInt("data", 0);
        if (data >= 0 && data < adapter.getCount()) {
            mPager.setCurrentItem(data);
        }
    }

    public void selectTab(int position) {
        // An index outside the pager's range does nothing, with no tab change and no refresh.
        if (position >= 0 && position < mPager.getAdapter().getCount()) {
            mPager.setCurrentItem(position);

            // Every loaded child of the three order list types is refreshed, not just the selected
            // one, so the data stays current in all tabs.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (f instanceof ChargingOrderFragment) {
                    ((ChargingOrderFragment) f).refresh();
                }
                if (f instanceof ErrorOrderFragment) {
                    ((ErrorOrderFragment) f).refresh();
                }
                if (f instanceof FinishOrderFragment) {
                    ((FinishOrderFragment) f).refresh();
                }
            }
        }
    }
}
