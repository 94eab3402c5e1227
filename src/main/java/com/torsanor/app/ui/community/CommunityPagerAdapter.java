package com.torsanor.app.ui.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.b.x;

import com.torsanor.app.bean.TimelineCategory;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.community.dynamic.category.BrandDynamicFragment;
import com.torsanor.app.ui.community.topic.NewsFragment;

/**
 * Two fixed pages. getCount, getItem and getPageTitle must all cover the same positions.
 */
public class CommunityPagerAdapter extends x {

    private VehicleBrand brand;

    public CommunityPagerAdapter(FragmentManager fm, VehicleBrand brand) {
        super(fm);
        this.brand = brand;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0–1 returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                // A new, empty TimelineCategory is passed for this page.
                fragment = BrandDynamicFragment.newInstance(brand, new TimelineCategory());
                break;
            case 1:
                Bundle bundle = new Bundle();
                // brand must be non-null here. NewsFragment gets only its id, under the key
                // "carBrandId".
                bundle.putString("carBrandId", brand.getId());
                fragment = new NewsFragment();
                fragment.setArguments(bundle);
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
        CharSequence tittle = null;
        switch (position) {
            case 0:
                tittle = "动态";
                break;
            case 1:
                tittle = NewsFragment.TITLE;
                break;
        }
        return tittle;
    }

}
