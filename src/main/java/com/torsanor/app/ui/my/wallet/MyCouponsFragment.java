/*
 * Shows the user's coupons as three tabs, each page a CouponsFragment created with a status number
 * from 1 to 3. The toolbar gets a title and a back button that acts like the back key. When its
 * view is destroyed, it resets any positive coupon count held in the app-wide Message to zero and
 * posts the changed message on the event bus under code 213.
 */
package com.torsanor.app.ui.my.wallet;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.Message;
import com.torsanor.app.model.ListItem;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.bus.BusProvider;

/**
 * 我的优惠券， 未使用 已使用 已过期
 */
public class MyCouponsFragment extends BaseFragment {

    @Bind(R.id.tl_tab)
    TabLayout tlTab;

    @Bind(R.id.vp_content)
    ViewPager vpContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected String getPageName() {
        return "我的优惠券";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_my_coupons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(this.getActivity(), getToolbar(), getPageName());

        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(this::onNavigationClick);

        tlTab.setupWithViewPager(vpContent);
        final String[] titles = new String[]{"未使用", "已使用", "已过期"};

        // A limit of 2 with three pages keeps every page alive, so switching tabs does not rebuild
        // a coupon list.
        vpContent.setOffscreenPageLimit(2);
        vpContent.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Tab positions 0 to 2 become arguments 1 to 3 and line up with the titles array,
                // e.g. position 2 (已过期) passes 3.
                return CouponsFragment.newInstance(position + 1);
            }

            @Override
            public int getCount() {
                // Must match the length of titles, since getPageTitle indexes that array with the
                // same positions.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }


    void onNavigationClick(View view) {
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // The reset and the bus post happen only when the count is above zero, so leaving the
        // screen with no new coupons posts nothing.
        Message msg = App.getMessage();
        if (msg.getCoupon() > 0) {
            msg.setCoupon(0);
            ListItem item = new ListItem(213, msg);
            BusProvider.getInstance().post(item);
        }
        super.onDestroyView();
    }
}
