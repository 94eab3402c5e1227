/*
 * Supplies the five tabs of one brand's community page: the brand timeline, news, topics, all
 * posts and posts by location. Each tab is built for the brand given at construction. Positions 0
 * to 4 map to the same pages in getItem and getPageTitle, and any other position gives null from
 * both.
 */
package com.torsanor.app.ui.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torsanor.app.bean.TimelineCategory;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.community.dynamic.category.AllDynamicFragment;
import com.torsanor.app.ui.community.dynamic.category.BrandDynamicFragment;
import com.torsanor.app.ui.community.dynamic.category.LocationDynamicFragment;
import com.torsanor.app.ui.community.topic.NewsFragment;
import com.torsanor.app.ui.community.topic.TopicFragment;
import com.obvezo.CacheStore;

/**
 * Five fixed pages. getCount, getItem and getPageTitle must all cover the same positions.
 */
public class CommunityPagerAdapter extends FragmentPagerAdapter {

    /**
     * News receives only this brand's id; every other page receives the brand object itself.
     */
    private VehicleBrand brand;

    public CommunityPagerAdapter(FragmentManager fm, VehicleBrand brand) {
        super(fm);
        this.brand = brand;
    }

    @Override
    public Fragment getItem(int position) {
        // This stays null for a position outside 0 to 4.
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Pages 0 and 3 get a new TimelineCategory, while page 4 takes the one stored in
                // CacheStore.
                fragment = BrandDynamicFragment.newInstance(brand, new TimelineCategory());
                break;
            case 1:
                Bundle bundle = new Bundle();
                // The news page gets only the id, under the key carBrandId, so the brand must not
                // be null here.
                bundle.putString("carBrandId", brand.getId());
                fragment = new NewsFragment();
                fragment.setArguments(bundle);
                break;
            case 2:
                // The topic home takes the brand itself, under the same key as page 0.
                Bundle topicArgs = new Bundle();
                topicArgs.putSerializable("carBrand", brand);
                fragment = new TopicFragment();
                fragment.setArguments(topicArgs);
                break;
            case 3:
                fragment = AllDynamicFragment.newInstance(brand, new TimelineCategory());
                break;
            case 4:
                // The province last picked on the location page (cached by the province picker).
                fragment = LocationDynamicFragment.newInstance(brand, (TimelineCategory) CacheStore.get("category"));
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence tittle = null;
        switch (position) {
            case 0:
                tittle = "动态";
                break;
            case 1:
                // Tab 1 takes its title from NewsFragment, so the tab and the news page share one
                // string.
                tittle = NewsFragment.TITLE;
                break;
            case 2:
                tittle = "话题";
                break;
            case 3:
                tittle = "全部";
                break;
            case 4:
                tittle = "地区";
                break;
        }
        return tittle;
    }

}
