/*
 * Shows the location timeline (content type 1) with a tappable header row above the list. Tapping
 * the header opens ProvinceSelectFragment for a result with request code 10, passing the current
 * brand id under "carBrandId". Fragment creation and bus handling follow the same pattern as the
 * other category fragments.
 */
package com.torsanor.app.ui.community.dynamic.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torsanor.app.R;
import com.torsanor.app.bean.TimelineCategory;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.community.dynamic.province.ProvinceSelectFragment;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.bus.BusEvent;
import com.squareup.otto.Subscribe;

/**
 * 品牌+主题页的地区动态页
 */

public class LocationDynamicFragment extends BaseDynamicContentFragment {

    public static Fragment newInstance(VehicleBrand brand, TimelineCategory timelineCategory) {
        LocationDynamicFragment fragment = new LocationDynamicFragment();
        Bundle args = new Bundle();
        args.putSerializable("carBrand", brand);
        args.putSerializable("timelineCategory", timelineCategory);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getContentType() {
        return 1;
    }

    /**
     * Runs after super.onViewInit and needs inflater, mList and adapter to be ready by then,
     * because the header is built and attached straight away.
     */
    @Override
    protected void onViewInit(View rootView) {
        super.onViewInit(rootView);
        // attachToRoot is false, so the adapter places the header as a row while mList only
        // supplies the layout parameters.
        View stubView = inflater.inflate(R.layout.stub_location_province, mList, false);
        adapter.setHeaderView(stubView);
        stubView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // brand must be non-null when the header is tapped, since getId is called then.
                bundle.putString("carBrandId", brand.getId());
                // 打开省份选择页
                ActivityNavigator.startFragmentForResult(LocationDynamicFragment.this, ProvinceSelectFragment.class, bundle, 10);
            }
        });
    }

    @Subscribe
    @Override
    public void onNotify(BusEvent event) {
        super.onNotify(event);
    }
}
