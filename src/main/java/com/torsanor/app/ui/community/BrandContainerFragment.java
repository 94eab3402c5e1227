/*
 * Holds one child fragment in root_container: the brand picker when no brand is cached, otherwise
 * the community page for the cached brand. A brand chosen directly or through bus event 301 is
 * cached and swaps the community page in. Back presses go to the child first.
 */
package com.torsanor.app.ui.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsanor.app.R;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.PrefKeys;
import com.obvezo.CacheStore;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.bus.BusEvent;
import com.squareup.otto.Subscribe;

public class BrandContainerFragment extends BaseFragment implements BrandSelectListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached brand decides the first screen. With no brand yet the picker is shown;
        // otherwise the community page for that brand is shown.
        VehicleBrand vehicleBrand = (VehicleBrand) CacheStore.get(PrefKeys.CAR_BRAND_KEY);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.root_container, vehicleBrand == null ? new BrandsChooseFragment() : CommunityFragment.newInstance(vehicleBrand));
        transaction.commit();
    }

    @Override
    protected String getPageName() {
        return "社区容器";
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.content_brand_container, viewGroup, false);
    }

    @Override
    public void onBrandSelected(VehicleBrand vehicleBrand) {
        // The brand is cached even when the view is gone, so the next onCreate opens straight on
        // its community page.
        CacheStore.put(PrefKeys.CAR_BRAND_KEY, vehicleBrand);
        // The swap is skipped without a valid view, because root_container belongs to the content
        // view.
        if (isViewValid()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.root_container, CommunityFragment.newInstance(vehicleBrand));
            transaction.commit();
        }
    }

    @Override
    public boolean onBackPressed() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.root_container);
        // A BaseFragment child decides first, and its result is returned unchanged. The super call
        // runs only for other children or an empty container.
        if (fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).onBackPressed();
        }
        return super.onBackPressed();
    }

    @Subscribe
    @Override
    public void onNotify(BusEvent busEvent) {
        super.onNotify(busEvent);
        switch (busEvent.getCode()) {
            case 101:
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        VehicleBrand currentBrand = (VehicleBrand) CacheStore.get(PrefKeys.CAR_BRAND_KEY);
                        if (currentBrand != null) {
                        }
                    }
                });
                break;
            case 301:
                // Event 301 carries the chosen brand as its payload and takes the same path as a
                // direct selection.
                onBrandSelected((VehicleBrand) busEvent.getPayload());
                break;
        }
    }

    /**
     * Returns the page the community fragment reports as current. Returns null while the picker,
     * or nothing, fills the container.
     */
    public Fragment getCommunityFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.root_container);
        if (fragment instanceof CommunityFragment) {
            return ((CommunityFragment) fragment).getCurrentFragment();
        }
        return null;
    }
}
