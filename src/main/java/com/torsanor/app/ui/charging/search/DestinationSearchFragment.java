/*
 * Hosts the destination search for the POI passed in the arguments. It switches between a list
 * page and a map page in one container. It owns the FilterItem those pages read through
 * FilterProvider. The filter is built once from the POI with a radius of 3 and carried across
 * state saves. While the fragment is resumed, it receives location fixes, stores successful ones
 * in App and passes them to the current page. As PanelController it adds, shows and removes a
 * single tagged PanelFragment for a spot, and the back key goes to that panel first.
 */
package com.torsanor.app.ui.charging.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.Location;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.location.LocationManager;
import com.torsanor.app.ui.charging.Address;
import com.torsanor.app.ui.charging.FilterItem;
import com.torsanor.app.ui.charging.FilterProvider;
import com.torsanor.app.ui.charging.panel.PanelFragment;
import com.obvezo.app.FragmentSwitcher;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;

public class DestinationSearchFragment extends BaseFragment implements View.OnClickListener,
        AMapLocationListener, FilterProvider, PanelFragment.PanelController {

    private final String filterItemKey = "filterItem";

    private TextView titleView;
    private FragmentSwitcher pageSwitcher;

    private PoiItem poiItem;
    private FilterItem filterItem;
    private final String infoPanelTag = "info_panel";

    /**
     * Set by bindPanel and cleared by onPanelHidden2. onBackPressed uses it to close an open
     * panel.
     */
    private PanelFragment.PanelHost panelController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The "poi" argument is required: both the address setup and the title in onViewCreated
        // dereference it.
        poiItem = getArguments().getParcelable("poi");
        if (savedInstanceState == null) {
            // On a fresh start, a radius of 3 is chosen, which matches step 1 of the list page's
            // seek bar.
            filterItem = new FilterItem();

            Address address = new Address(2);
            address.setDistance(3);
            address.set(poiItem);
            address.setChecked(true);
            filterItem.setAddress(address);
        } else {
            // After recreation, the saved filter replaces the defaults, so the chosen radius and
            // address survive.
            filterItem = (FilterItem) savedInstanceState.getSerializable(filterItemKey);
        }
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());

        // The switcher is rebuilt on every create. Only a fresh start selects the list page; after
        // recreation, onViewCreated restores the saved page instead.
        pageSwitcher = new FragmentSwitcher(getActivity()
                , getChildFragmentManager()
                , R.id.plugs_container);
        pageSwitcher.add(mapTag, DestinationMapFragment.class, null)
                .add(listTag, DestinationPlugsListFragment.class, null);

        if (savedInstanceState == null) {
            pageSwitcher.switchTo(listTag);
        }
    }

    @Override
    public void onResume() {
        // Listening is tied to the resumed state: it is added here and removed in onPause.
        startLocationUpdates();
        super.onResume();
    }

    @Override
    public void onPause() {
        stopLocationUpdates();
        super.onPause();
    }

    @Override
    protected String getPageName() {
        return "目的地搜索";
    }

    public void stopLocationUpdates() {
        LocationManager.getInstance(getContext())
                .removeListener(this);
    }

    public void startLocationUpdates() {
        LocationManager.getInstance(getContext())
                .addListener(this);
    }

    protected View createMapPlugInfoView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_plug_info, parent, false);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_charging_search, parent, false);
    }

    @Override
    public boolean onBackPressed() {
        // When the info panel is present, the back key is always consumed. If the panel does not
        // handle it, the host closes the panel.
        Fragment f = getChildFragmentManager().findFragmentByTag(infoPanelTag);
        if (f != null && f instanceof BaseFragment) {
            if (!((BaseFragment) f).onBackPressed()) {
                if (panelController != null) {
                    panelController.closePanel();
                }
            }
            return true;
        }

        // Otherwise the current page decides, and the base class is the last fallback.
        f = pageSwitcher.getCurrentFragment();
        if (f != null && f instanceof BaseFragment) {
            return ((BaseFragment) f).onBackPressed();
        }

        return super.onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);

        if (savedInstanceState != null) {
            pageSwitcher.restoreState(savedInstanceState);
        }

        Toolbar toolbar = getToolbar();
        View header = getActivity().getLayoutInflater().inflate(R.layout.header_search_plugs, toolbar, false);
        toolbar.addView(header, new Toolbar.LayoutParams(-1, -1));

        titleView = (TextView) header.findViewById(R.id.title);
        header.findViewById(R.id.back).setOnClickListener(this);
        TextView menu = (TextView) header.findViewById(R.id.menu);
        // The menu shows "地图" while the list is current and "列表" while the map is current. onClick
        // keeps it in step after each switch.
        menu.setText(listTag.equals(pageSwitcher.getCurrentTag()) ? "地图" : "列表");
        menu.setOnClickListener(this);

        titleView.setText(poiItem.getTitle() + "附近");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        titleView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The switcher's current page and the filter are both saved. onCreate and onViewCreated
        // read them back.
        pageSwitcher.saveState(outState);
        outState.putSerializable(filterItemKey, filterItem);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.menu:
                Fragment fragment = pageSwitcher.getCurrentFragment();
                // onCameraPermitted is called on the page being left, before the switch.
                if (fragment != null && fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onCameraPermitted();
                }

                // Toggles between the two pages, and an unknown tag counts as the map page.
                String next = listTag.equals(pageSwitcher.getCurrentTag()) ? mapTag : listTag;
                pageSwitcher.switchTo(next);

                ((TextView) v).setText(listTag.equals(pageSwitcher.getCurrentTag()) ? "地图" : "列表");
                break;
        }
    }

    private final String mapTag = "map";
    private final String listTag = "list";


    @Override
    public FilterItem getFilterItem() {
        return filterItem;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes that are null or have a non-zero error code are dropped. Successful ones update
        // App's location before the current page sees them.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            App.setLocation(new Location(aMapLocation));
            Fragment fragment = pageSwitcher.getCurrentFragment();
            // Only a page that implements AMapLocationListener gets the fix.
            if (fragment != null && fragment instanceof AMapLocationListener) {
                ((AMapLocationListener) fragment).onLocationChanged(aMapLocation);
            }
        }
    }

    @Override
    public void bindPanel(PanelFragment.PanelHost host, Spot spot) {
        panelController = host;

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_bottom_panel, 0);

        // A single panel fragment is kept under infoPanelTag: it is reused and shown if present,
        // or added otherwise.
        PanelFragment fragment = (PanelFragment) fm.findFragmentByTag(infoPanelTag);
        if (fragment == null) {
            fragment = new PanelFragment();
            transaction.add(R.id.plug_info_panel, fragment, infoPanelTag);
        } else {
            transaction.show(fragment);
        }

        // Host and spot are set before commit, whose transaction runs later, so they are set
        // before the transaction executes.
        fragment.setPanelHost(host);
        fragment.setSpot(spot);
        transaction.commit();
    }

    @Override
    public void onPanelShown2() {
        PanelFragment fragment = (PanelFragment) getChildFragmentManager().findFragmentByTag(infoPanelTag);
        if (fragment != null) {
            // Tells the existing panel to update for location, if one is attached.
            fragment.onLocationChanged();
        }
    }

    @Override
    public void onPanelHidden2() {
        // Clears the host and removes the panel with the slide-out animation, so the next
        // bindPanel adds a new PanelFragment.
        panelController = null;

        FragmentManager fm = getChildFragmentManager();
        PanelFragment fragment = (PanelFragment) fm.findFragmentByTag(infoPanelTag);
        if (fragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(0, R.anim.slide_out_bottom_panel);
            transaction.remove(fragment);
            transaction.commit();
        }
    }
}
