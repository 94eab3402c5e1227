/*
 * Supplies a pager with two tabs. Page 0 is a ShareFragment and page 1 a CollectFragment, both
 * list fragments over MyPlugShare data, each with a matching tab title. A FragmentPagerAdapter
 * asks getItem for a page only when its fragment isn't already held by the FragmentManager.
 */
package com.torsanor.app.ui.my.site;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torsanor.app.ui.my.MyApi;
import com.obvezo.appbase.app.ListFragment;

public class PlugShareTabAdapter extends FragmentPagerAdapter {

    public PlugShareTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        ListFragment<MyApi.MyPlugShare> fragment = null;
        // Any position other than 0 or 1 leaves the fragment null, and getCount keeps the pager
        // inside 0..1.
        switch (position) {
            case 0:
                fragment = new ShareFragment();
                break;
            case 1:
                fragment = new CollectFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        // Titles follow the same position order as getItem.
        switch (position) {
            case 0:
                title = "充电点分享";
                break;
            case 1:
                title = "充电站采集";
                break;
        }
        return title;
    }
}
