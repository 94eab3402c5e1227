/*
 * Supplies a fixed set of three order tabs to a ViewPager. Position 0 holds ChargingOrderFragment,
 * position 1 ErrorOrderFragment and position 2 FinishOrderFragment, and each is paired with its
 * title in getPageTitle.
 */
package com.torsanor.app.ui.my.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torsanor.app.order.OrderApi;
import com.obvezo.appbase.app.ListFragment;

class OrderPagerAdapter extends FragmentPagerAdapter {
    OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and getPageTitle; a position without a case
        // gets null from both.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        ListFragment<OrderApi.OrderList> fragment = null;
        // The cases are listed out of order, but only their values matter. Each call builds a new
        // fragment, and the FragmentPagerAdapter base asks for one only when its manager has none
        // for that position.
        switch (position) {
            // 已完成订单
            case 2:
                fragment = new FinishOrderFragment();
                break;

            // 待处理订单
            case 0:
                fragment = new ChargingOrderFragment();
                break;

            case 1:
                fragment = new ErrorOrderFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle = null;
        switch (position) {
            case 0:
                pageTitle = "待处理";
                break;

            case 1:
                pageTitle = "结算异常";
                break;


            case 2:
                pageTitle = "已完成";
                break;
        }
        return pageTitle;
    }
}
