/*
 * Base map screen for charging plugs built on the AMap SDK, extended by subclasses that enable the
 * scan buttons and filter panel through hasScanView and hasFilter. onCreate picks the first camera
 * center from the app's last location or a fixed default. onViewCreated creates the map, moves the
 * camera there and inflates the optional stubs, and onDestroyView tears the map down. center and
 * zoom outlive the view: onCameraChangeFinish keeps them current, so a recreated view reopens at
 * the last position.
 */
package com.torsanor.app.ui.charging.map;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.ui.charging.FilterItem;
import com.torsanor.app.ui.charging.filter.FilterPanelListener;
import com.torsanor.app.ui.charging.panel.PanelFragment;
import com.torsanor.app.ui.view.FilterLayout;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.location.LocationManager;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;

public abstract class BasePlugsMapFragment extends BaseFragment implements
        View.OnClickListener, AMapLocationListener, AMap.OnCameraChangeListener,
        AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, AMap.OnMarkerDragListener,
        FilterPanelListener, MapView.OnPanelChangedListener {

    @Bind(R.id.distance_select_stub)
    protected ViewStub mDistanceSelectStub;
    @Bind(R.id.map_view)
    protected MapView mMapView;

    @Bind(R.id.status_message)
    TextView mStatusMessage;
    @Bind(R.id.status_message_layout)
    LinearLayout mStatusMessageLayout;
    @Bind(R.id.scan)
    FloatingActionButton mScan;
    @Bind(R.id.route)
    FloatingActionButton mRoute;

    @Bind(R.id.map_zoom_in)
    ImageView mMapZoomIn;
    @Bind(R.id.map_zoom_out)
    ImageView mMapZoomOut;
    @Bind(R.id.location)
    ImageView mLocation;
    @Bind(R.id.scale)
    ScaleView mScale;
    @Bind(R.id.scan_view_stub)
    ViewStub mScanViewStub;
    @Bind(R.id.filter_container)
    FrameLayout mFilterContainer;
    @Bind(R.id.map_container)
    FrameLayout mMapContainer;
    @Bind(R.id.filter_stub)
    ViewStub mFilterStub;

    /**
     * Taken from mMapView in setUpMap and set to null in onDestroyView, so the next view gets a
     * fresh map and its listeners are registered again.
     */
    protected AMap aMap;
    protected FilterLayout filterLayout;

    /**
     * Set only in onCreate when the app already has a location; otherwise it stays null, and that
     * null is what setDefaultGps receives.
     */
    protected LatLng gpsLocation;
    protected LatLng center;
    protected float zoom;

    protected int selectedPosition = -1;
    /**
     * Never assigned in this class. A subclass whose hasFilter returns true must set it before
     * onViewCreated, because the filter setup and onFilterReset read it directly.
     */
    protected FilterItem filterItem;
    protected PanelFragment.PanelController panelState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (App.getLocation() != null) {
            // 如果此时有定位的地理位置，使用当前定位的地理位置
            center = App.getLocation().getLatLng();
            gpsLocation = center;
        } else {
            // 否则使用默认的地理位置
            center = new LatLng(39.9161321069, 116.3958193161);
        }
        zoom = 15f;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.resumeMap();
    }

    @Override
    public void onPause() {
        // The map is paused before the superclass pause, mirroring onResume, where it resumes
        // after the superclass.
        mMapView.pauseMap();
        super.onPause();
    }

    @Override
    public void onCameraPermitted() {
        if (isVisible()) {
            mMapView.closePanel();
        }
    }

    @Override
    protected String getPageName() {
        return "地图";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        return inflate.inflate(R.layout.content_plugs_map_layout, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // hasFilter is checked first, so filterLayout, which exists only when hasFilter is true,
        // is not read otherwise. Back is consumed only when closeFilter returns true; in every
        // other case the default handling runs.
        if (hasFilter() && filterLayout.closeFilter()) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    protected boolean hasFilter() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map view must get onCreate before setUpMap asks it for the map, and mScale can only
        // be given aMap after setUpMap has set it.
        mMapView.onCreate(savedInstanceState);
        mMapView.setPanelCallback(panelState, getPanelHeight());
        setUpMap();
        mScale.setAMap(aMap);
        mMapView.setDefaultGps(gpsLocation);
        mMapView.showLocationMarker();

        if (hasScanView()) {
            // 扫一扫
            View scanView = mScanViewStub.inflate();
            mStatusMessage = (TextView) scanView.findViewById(R.id.status_message);
            mStatusMessageLayout = (LinearLayout) scanView.findViewById(R.id.status_message_layout);
            mScan = (FloatingActionButton) scanView.findViewById(R.id.scan);
            mScan.setOnClickListener(this);
            mRoute = (FloatingActionButton) scanView.findViewById(R.id.route);
            mRoute.setOnClickListener(this);
        }

        if (hasFilter()) {
            // 搜索过滤器
            filterLayout = (FilterLayout) mFilterStub.inflate();
            filterLayout.setNearName(filterItem.getTitleNearby());
            filterLayout.setSortName(filterItem.getTitleSort());
            filterLayout.setOnSelectedListener(new FilterLayout.FilterSelectionListener() {
                @Override
                public void onSelected(String helpText) {
                    mMapView.closePanel();
                }
            });
            filterLayout.setup(getChildFragmentManager());
            // 8 is the value of View.GONE, so the sort tab is hidden.
            filterLayout.setTabVisibility("sort", 8);
        }
    }

    protected int getPanelHeight() {
        return FileUtils.dpToPx(getContext(), 280.0F);
    }

    protected boolean hasScanView() {
        return false;
    }

    private void setUpMap() {
        // The map object and its listeners are set up once per view, but the camera is moved to
        // center and zoom on every call.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMapListeners();
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
    }

    private void setUpMapListeners() {
        // Drag and load listeners go straight to aMap, while marker clicks, camera changes, map
        // clicks and panel changes are registered through the MapView wrapper.
        aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        mMapView.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        mMapView.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
        mMapView.setOnMapClickListener(this);
        mMapView.setOnPanelChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        // The map view is detached from its parent before it is destroyed. The scan fields and
        // filterLayout are cleared here because they point into stub layouts that go away with the
        // view, and unbind does not touch filterLayout.
        ViewGroup parent = (ViewGroup) mMapView.getParent();
        if (parent != null) {
            parent.removeView(mMapView);
        }
        mMapView.onDestroy();
        aMap.clear();
        aMap = null;
        selectedPosition = -1;
        mStatusMessage = null;
        mStatusMessageLayout = null;
        mScan = null;
        mRoute = null;
        filterLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both this and onLowMemory check mMapView before forwarding, since they can run when no
        // view exists.
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @OnClick({R.id.location, R.id.map_zoom_in, R.id.map_zoom_out})
    @Override
    public void onClick(View v) {
        // Scan and route are reached only through the listeners set in onViewCreated. The zoom
        // buttons call disableFollow, then animate one level only while the current zoom is inside
        // the map's min and max, so a zoom-in tap at max zoom does nothing.
        switch (v.getId()) {
            case R.id.scan:
                Analytics.onEvent(getActivity(), "扫一扫-地图-充电");
                requestCameraPermission();
                break;
            case R.id.location:
                locate();
                break;
            case R.id.map_zoom_in:
                mMapView.disableFollow();
                if (aMap.getCameraPosition().zoom < aMap.getMaxZoomLevel()) {
                    aMap.animateCamera(CameraUpdateFactory.zoomIn());
                }
                break;
            case R.id.map_zoom_out:
                mMapView.disableFollow();
                if (aMap.getCameraPosition().zoom > aMap.getMinZoomLevel()) {
                    aMap.animateCamera(CameraUpdateFactory.zoomOut());
                }
                break;
            case R.id.route:
                // Route planning needs a signed-in user; otherwise the login or register page
                // opens instead.
                if (!App.isLoggedIn()) {
                    AppNavigator.openRegisterOrLoginPage(getActivity());
                } else {
                    AppNavigator.openRoutePlanner(getActivity());
                }
                break;
        }
    }

    protected void locate() {
        mMapView.focusOnLocation();
    }

    // 实现地图移动监听, amap 滑动时调用
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Runs for each camera step during a move, so the scale bar redraws while the map slides;
        // the position is saved only when the move finishes.
        mScale.invalidate();
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        center = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        zoom = cameraPosition.zoom;
        LogUtils.debug("current zoom --> " + zoom);
    }

    // 对marker拖拽过程中回调此方法
    @Override
    public void onMarkerDrag(Marker marker) {}

    // 在marker拖拽完成后回调此方法
    @Override
    public void onMarkerDragEnd(Marker marker) {}

    // 在marker拖拽开始时回调此方法
    @Override
    public void onMarkerDragStart(Marker marker) {}

    //点击地图时回调此方法
    @Override
    public void onMapClick(LatLng latLng) {}

    @Override
    public void onMapLoaded() {}

    // 点击marker时调用方法
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    // Function Location Change Listener
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Null locations and any fix with a non-zero error code are ignored.
        if (location != null) {
            int errCode = location.getErrorCode();
            if (errCode == 0) {
                mMapView.updateLocation(location);
            }
        }
    }

    // filterlayout interface
    @Override
    public FilterItem getFilterItem() {
        return filterItem;
    }

    @Override
    public void onFilterReset() {
        // Marks the filter as changed, closes the panel, then refreshes both tab titles from
        // filterItem.
        filterItem.setChanged(true);
        filterLayout.closeFilter();
        filterLayout.setNearName(filterItem.getTitleNearby());
        filterLayout.setSortName(filterItem.getTitleSort());
    }

    @Override
    public void onFilterClose() {
        filterLayout.closeFilter();
    }

    protected void registerLocationListener() {
        // Not called in this class. The listener stays registered with LocationManager until
        // unregisterLocationListener is called, so the two should be paired.
        LocationManager.getInstance(getContext()).addListener(this);
    }

    protected void unregisterLocationListener() {
        LocationManager.getInstance(getContext()).removeListener(this);
    }

    @Override
    public void onPanelShown() {

    }

    @Override
    public void onPanelHidden() {

    }
}
