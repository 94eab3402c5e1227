/*
 * Creates the theme page's all-timeline fragment with content type 0, passing the brand and
 * category through the argument bundle. Only the type and the bus hook are set here; all other
 * behaviour is inherited.
 */
package com.torsanor.app.ui.community.dynamic.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torsanor.app.bean.TimelineCategory;
import com.torsanor.app.bean.VehicleBrand;
import com.obvezo.appbase.bus.BusEvent;
import com.squareup.otto.Subscribe;

/**
 * 主题页的全部动态页
 */

public class AllDynamicFragment extends BaseDynamicContentFragment {

    public static Fragment newInstance(VehicleBrand brand, TimelineCategory timelineCategory) {
        AllDynamicFragment fragment = new AllDynamicFragment();
        Bundle args = new Bundle();
        args.putSerializable("carBrand", brand);
        args.putSerializable("timelineCategory", timelineCategory);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getContentType() {
        return 0;
    }

    @Subscribe
    @Override
    public void onNotify(BusEvent event) {
        super.onNotify(event);
    }
}
