/*
 * Binds the parent's shared FilterItem to the map. onCreate gets the filter from the parent and
 * picks the panel host. refresh runs from onViewCreated and after every finished camera move or
 * filter reset. It maps the zoom to a query type, narrows the filter to the viewport, marks it
 * unchanged, cancels the previous query and starts a new one whose result reaches showResult on
 * the fragment's handler. If the filter was changed elsewhere while this map was hidden, onResume
 * and onHiddenChanged run refresh again. When this fragment is the host, the spot panel lives in
 * its child fragment manager under the tag "info_panel".
 */
package com.torsanor.app.ui.charging.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.torsanor.app.R;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.ChargingFragment;
import com.torsanor.app.ui.charging.FilterItem;
import com.torsanor.app.ui.charging.FilterProvider;
import com.torsanor.app.ui.charging.panel.PanelFragment;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 充电地图: the spots matching the parent's filter, read from the local database. Far out the map
 * shows clusters (the whole country below zoom 4, grid cells below 7, cities below 10), closer in
 * the single spots inside the viewport. A tapped spot opens its info panel, hosted here unless a
 * subclass sets panelController to its parent's. The charging tab's map also has the scan and
 * route buttons.
 */
public class PlugsMapFragment extends BasePlugsMapFragment implements PanelFragment.PanelController {

    /**
     * The parent's filter, shared with the list and the filter panels.
     */
    protected FilterItem searchFilter;
    /**
     * The circle around the filter's address, if any.
     */
    protected Circle circle;
    /**
     * Who hosts the spot panel; this fragment itself unless a subclass sets it before onCreate.
     */
    protected PanelFragment.PanelController panelController;

    /**
     * The query in flight; refresh cancels it before starting another, so an older result cannot
     * overwrite a newer one.
     */
    private Subscription querySubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent fragment must implement FilterProvider, or the cast throws
        // ClassCastException.
        searchFilter = ((FilterProvider) getParentFragment()).getFilterItem();
        filterItem = searchFilter;
        if (panelController == null) {
            // On the charging tab the activity hosts the panel (MainActivity, its plug_info_panel).
            panelController = getActivity() instanceof PanelFragment.PanelController
                    ? (PanelFragment.PanelController) getActivity() : this;
        }
        // Assigned before super.onCreate, so panelState already holds the chosen host while the
        // base class's onCreate runs.
        panelState = panelController;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Location updates start only through onLocationPermitted, once the permission is granted.
        requestLocationPermission();
    }

    @Override
    protected void onLocationPermitted() {
        super.onLocationPermitted();
        registerLocationListener();
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onLocationPermitted: updates stop whenever the fragment
        // stops and restart through the permission request in onStart.
        unregisterLocationListener();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter may have changed while the map was hidden (the list or a panel changed it).
        if (searchFilter.isChanged()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // refresh would return early without a map anyway; the aMap check avoids calling it in
        // that case.
        if (!hidden && searchFilter.isChanged() && aMap != null) {
            refresh();
        }
    }

    @Override
    protected boolean hasFilter() {
        return true;
    }

    @Override
    protected boolean hasScanView() {
        // The scan and route buttons belong to the charging tab.
        return getParentFragment() instanceof ChargingFragment;
    }

    @Override
    protected int getPanelHeight() {
        // Routes the panel height through getPeekHeight, so a subclass can change it by overriding
        // that one method.
        return getPeekHeight();
    }

    /**
     * Height of the spot panel when it first shows.
     */
    protected int getPeekHeight() {
        return super.getPanelHeight();
    }

    /**
     * Whether the spot panel may be dragged open into the detail pages; the panel hosted here
     * may.
     */
    protected boolean isPanelDraggable() {
        return true;
    }

    /**
     * Whether the camera follows the device location to its first fix.
     */
    protected boolean isFollowingLocation() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first query runs once the view exists.
        mMapView.setPanelDraggable(isPanelDraggable());
        refresh();
    }

    @Override
    public void onDestroyView() {
        // The pending query is cancelled along with the view, so showResult never runs against a
        // map that is gone.
        if (querySubscription != null) {
            querySubscription.unsubscribe();
            querySubscription = null;
        }
        // The circle belonged to the old map; dropping it makes updateOverlay add a new one for
        // the next view.
        circle = null;
        super.onDestroyView();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only a fix with error code 0 is used, and isFollowingLocation decides whether the camera
        // moves to it.
        if (location != null && location.getErrorCode() == 0 && mMapView != null) {
            mMapView.updateLocationAndCenter(location, isFollowingLocation());
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        super.onCameraChangeFinish(position);
        // Every camera stop runs the query again, because the zoom picks the query type and the
        // viewport limits the spots.
        refresh();
    }

    @Override
    public void onFilterReset() {
        super.onFilterReset();
        refresh();
    }

    /**
     * Queries the spots or clusters for the current camera and filter and puts them on the map.
     */
    public void refresh() {
        // Does nothing until both the map and its view exist.
        if (aMap == null || mMapView == null) {
            return;
        }
        updateOverlay();
        final float currentZoom = aMap.getCameraPosition().zoom;
        final int type;
        // Example: zoom 8.5 is not below 4 or 7 but is below 10, so type is 2; a zoom of 10 or
        // more gives 3, single spots.
        if (currentZoom < 4) {
            type = 0;
        } else if (currentZoom < 7) {
            type = 1;
        } else if (currentZoom < 10) {
            type = 2;
        } else {
            type = 3;
        }
        // Single spots are limited to what the viewport shows.
        searchFilter.setBounds(mMapView.getTopLeftLatLng(), mMapView.getBottomRightLatLng());
        // The filter is marked unchanged before querying, so onResume and onHiddenChanged refresh
        // only after a later change made elsewhere.
        searchFilter.setChanged(false);
        if (querySubscription != null) {
            querySubscription.unsubscribe();
        }
        // The query runs on the io scheduler, and its result is delivered on the fragment's
        // handler, where the map is touched.
        querySubscription = QueryResult.queryByFilter(type, currentZoom, searchFilter, true)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<QueryResult>() {
                    @Override
                    public void call(QueryResult result) {
                        showResult(result);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.error(throwable);
                    }
                });
        addSubscription(querySubscription);
    }

    @SuppressWarnings("unchecked")
    private void showResult(QueryResult result) {
        if (mMapView == null) {
            return;
        }
        // Type 3 carries a plain List<Spot> and every other type carries a ClusterResult, hence
        // the unchecked casts.
        if (result.getType() == 3) {
            mMapView.setSpots((List<Spot>) result.getData());
        } else {
            final MapContract.ClusterContract.ClusterResult clusters = (MapContract.ClusterContract.ClusterResult) result.getData();
            // The cluster result is wrapped in a ClusterContract because updateMarkers takes one.
            mMapView.updateMarkers(new MapContract.ClusterContract() {
                @Override
                public MapContract.ClusterContract.ClusterResult getData() {
                    return clusters;
                }
            });
        }
    }

    /**
     * Draws the circle around the filter's address, or removes it when there is none.
     */
    protected void updateOverlay() {
        // No address, or an address without a location, removes any circle and draws nothing.
        LatLng center = searchFilter.getAddress() == null ? null : searchFilter.getAddress().getLocation();
        if (center == null) {
            if (circle != null) {
                circle.remove();
                circle = null;
            }
            return;
        }
        // An existing circle is moved and resized instead of being added again, so there is at
        // most one circle on the map.
        if (circle == null) {
            // The address distance is multiplied by 1000 to give a radius in metres: a distance of
            // 5 gives 5000.
            circle = aMap.addCircle(new CircleOptions()
                    .center(center)
                    .radius(searchFilter.getAddress().getDistance() * 1000)
                    .strokeColor(0xff45556b)
                    .fillColor(0x1a45556b)
                    .strokeWidth(2));
        } else {
            circle.setCenter(center);
            circle.setRadius(searchFilter.getAddress().getDistance() * 1000);
        }
    }

    @Override
    public boolean onBackPressed() {
        PanelFragment panel = (PanelFragment) getChildFragmentManager().findFragmentByTag("info_panel");
        // Handled here only when this fragment hosts the panel. The panel may consume the press
        // itself; otherwise the panel is closed. Either way the press is consumed.
        if (panel != null && panelController == this) {
            if (!panel.onBackPressed()) {
                mMapView.closePanel();
            }
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void bindPanel(PanelFragment.PanelHost host, Spot spot) {
        // The panel fragment is added once under its tag and shown again later; only the host and
        // the spot are updated in between.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_bottom_panel, 0);
        PanelFragment panel = (PanelFragment) fm.findFragmentByTag("info_panel");
        if (panel == null) {
            panel = new PanelFragment();
            ft.add(R.id.plug_info_panel, panel, "info_panel");
        } else {
            ft.show(panel);
        }
        panel.setPanelHost(host);
        panel.setSpot(spot);
        // commit is asynchronous, so the panel's setters above run before the transaction is
        // applied.
        ft.commit();
    }

    @Override
    public void onPanelShown2() {
        // When the panel shows, the hosted PanelFragment's onLocationChanged is called.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("info_panel");
        if (fragment != null) {
            ((PanelFragment) fragment).onLocationChanged();
        }
    }

    @Override
    public void onPanelHidden2() {
        // Hiding the panel removes its fragment entirely, so the next bindPanel creates a new one.
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag("info_panel");
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(0, R.anim.slide_out_bottom_panel);
            ft.remove(fragment);
            ft.commit();
        }
    }
}
