/*
 * Lets the user pick a point on an AMap map and hands it to a follow-up screen. Fixes from
 * LocationManager move a marker and, when flagged, the camera. Each finished camera move
 * reverse-geocodes the map centre on an io thread, fills the address and coordinate labels, and
 * enables submit only on success. Submit either starts the fragment class named in the arguments
 * with coordinates and a split address, or, for the plug-collecting purpose, goes through a
 * nearby-spot lookup, draft-restore prompts and a server fetch before opening a station page.
 * targetLatLng and regeocodeAddress are shared state that the submit paths read.
 */
package com.torsanor.app.ui.service.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.StationInfo;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.location.LocationManager;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.searchAddress.PoiSelectListener;
import com.torsanor.app.ui.searchAddress.SearchAddressFragment;
import com.torsanor.app.ui.service.ServiceApi;
import com.torsanor.app.ui.service.share.collect.ChooseStationOrDeviceInfoFragment;
import com.obvezo.CacheStore;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.LogUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;

import java.text.DecimalFormat;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Most of the implemented map callbacks have empty bodies or return defaults; only location fixes,
 * camera moves and POI selection change state here.
 */
public class LocationSelectFragment extends BaseFragment implements
        AMapLocationListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, AMap.OnMarkerDragListener, PoiSelectListener {

    /**
     * These view fields are assigned by the generated ViewBinder and set back to null by its
     * unbind.
     */
    @Bind(R.id.map)
    TextureMapView mMap;
    @Bind(R.id.location)
    ImageView mLocation;
    @Bind(R.id.map_container)
    FrameLayout mMapContainer;
    @Bind(R.id.search)
    RelativeLayout mSearch;
    @Bind(R.id.address)
    TextView mAddress;
    @Bind(R.id.latitude)
    TextView mLatitude;
    @Bind(R.id.longitude)
    TextView mLongitude;
    @Bind(R.id.bottom_layout)
    LinearLayout mBottomLayout;
    @Bind(R.id.submit)
    Button mSubmit;

    /**
     * Fetched lazily by ensureMap and nulled in onDestroyView, so it is usable only while the view
     * exists.
     */
    AMap aMap;
    /**
     * Latest fix, null until the first callback; search and the location button both check for
     * null before using it.
     */
    private AMapLocation lastLocation;

    private Marker gpsMarker;

    /**
     * Default zoom for centring on the user; the location button keeps the current zoom when it is
     * already closer than this.
     */
    private final int zoomLevel = 15;
    private final int mapType = 1;

    /**
     * Centre of the last finished camera move, the point that submit sends on.
     */
    private LatLng targetLatLng;
    /**
     * Starts true so the first fix animates the camera; updateLocation clears it after one use.
     */
    private boolean shouldCenterOnLocation = true;

    /**
     * Held so a new lookup can cancel the one still running.
     */
    private Subscription geocodeSubscription;

    /**
     * Last non-null geocode result; it is read only from submit paths, which run only while
     * mSubmit is enabled, that is after a lookup succeeded for the current centre.
     */
    private RegeocodeAddress regeocodeAddress;
    /**
     * Forwarded to the station page, and any returning activity result finishes the host activity
     * when it is set.
     */
    private boolean fromMy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // getArguments() must not be null; the fragment also reads "targetFragment" and
        // "selectLocationPurpose" from the same bundle.
        fromMy = getArguments().getBoolean("isFromMy", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view is given the fragment's lifecycle events (resume, pause, save, low memory,
        // destroy) as the AMap SDK requires.
        mMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMap.onPause();
    }

    @Override
    protected String getPageName() {
        return "充电站定位";
    }

    @Override
    protected void onLocationPermitted() {
        super.onLocationPermitted();
        // Location updates start only once permission is granted; onDestroyView removes this
        // listener again.
        registerEventBus();
    }

    public void registerEventBus() {
        LocationManager.getInstance(getContext()).addListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Disabled until the first reverse geocode succeeds, so submit cannot run with a null
        // regeocodeAddress.
        mSubmit.setEnabled(false);
        // The map view's onCreate runs before ensureMap calls getMap.
        mMap.onCreate(savedInstanceState);
        ensureMap();
        // A granted permission leads to onLocationPermitted, which registers for fixes.
        requestLocationPermission();
    }

    @Override
    public void onDestroyView() {
        // The map view is detached and destroyed, and aMap is cleared and nulled, so a recreated
        // view gets a fresh map through ensureMap.
        ViewGroup parent = (ViewGroup) mMap.getParent();
        if (parent != null) {
            parent.removeView(mMap);
        }
        mMap.onDestroy();
        aMap.clear();
        aMap = null;
        // Removing the listener keeps later fixes from reaching the destroyed map.
        unregisterEventBus();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMap.onSaveInstanceState(outState);
    }

    public void unregisterEventBus() {
        LocationManager.getInstance(getContext()).removeListener(this);
    }

    private void ensureMap() {
        // The null check keeps the listeners from being configured twice for the same view.
        if (aMap == null) {
            aMap = mMap.getMap();
            configureMap();
        }
    }

    private void configureMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        // 设置缩放按钮
        uiSettings.setZoomControlsEnabled(false);
        // 禁用指南针
        uiSettings.setCompassEnabled(false);
        // 禁用默认定位按钮
        uiSettings.setMyLocationButtonEnabled(false);

        // The SDK's own location layer is shown; the custom gpsMarker is drawn on top of it.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(1);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMarkerDragListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnMapClickListener(this);
        // Of these listeners, only the camera change listener drives behaviour: it triggers the
        // geocoding.
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_location_select, container, false);
    }

    @OnClick({R.id.location, R.id.search, R.id.submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                Bundle bundle = new Bundle();
                if (lastLocation != null) {
                    bundle.putDouble("lat", lastLocation.getLatitude());
                    bundle.putDouble("lng", lastLocation.getLongitude());
                }
                // Request code 1 is matched in onActivityResult. The last fix lets the search
                // start near the user; without a fix the bundle is empty.
                ActivityNavigator.startFragmentForResult(this, SearchAddressFragment.class, bundle, 1);
                break;
            case R.id.location:
                // Without a fix, the flag makes the next fix centre the camera. With a fix, the
                // camera animates over 1000 ms to at least zoom 15: a current zoom of 17 stays 17,
                // a zoom of 12 becomes 15.
                if (lastLocation == null) {
                    shouldCenterOnLocation = true;
                } else {
                    LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                    shouldCenterOnLocation = false;
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getCameraPosition().zoom > zoomLevel ? aMap.getCameraPosition().zoom : zoomLevel), 1000, null);
                }
                // Both branches remove and re-add the listener with LocationManager.
                unregisterEventBus();
                registerEventBus();
                break;
            case R.id.submit:
                // Only the collect-plug purpose runs the spot and draft chain; any other purpose
                // goes straight to the target fragment with the location fields alone.
                if (isCollectPlugPurpose()) {
                    // 采集充电点
                    loadNearbySpots();
                } else {
                    launchTargetFragment(buildLocationBundle());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With isFromMy set, any result for any request code, cancel included, finishes the host
        // activity, and the code below still runs.
        if (fromMy) {
            getActivity().finish();
        }
        // A chosen search POI moves the camera to zoom 18; the camera finish callback then
        // geocodes that point.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            PoiItem poi = data.getParcelableExtra("poi");
            LatLonPoint latLonPoint = poi.getLatLonPoint();
            LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMap.onLowMemory();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Every fix is stored and drawn; the camera moves only when shouldCenterOnLocation is set.
        lastLocation = location;
        updateLocation();
    }

    private void updateLocation() {
        if (lastLocation != null) {
            LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            if (shouldCenterOnLocation) {
                shouldCenterOnLocation = false;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
            }
            updateGpsMarker();
        }
    }

    /**
     * The marker is created on the first fix and moved on later ones, anchored at its centre.
     */
    private void updateGpsMarker() {
        if (lastLocation != null) {
            LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            if (gpsMarker == null) {
                MarkerOptions optionsGps = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f).icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.marker_gps_no_sharing));
                gpsMarker = aMap.addMarker(optionsGps);
            } else {
                gpsMarker.setPosition(latLng);
            }
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods return null, so no custom info window view is supplied.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any movement invalidates the shown address: submit stays off and the loading text stays
        // until the next lookup settles.
        mSubmit.setEnabled(false);
        mAddress.setText("获取当前地址中...");
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Geocoding happens only when a move finishes, not on every intermediate camera change.
        reverseGeocode(cameraPosition.target);
    }

    private void reverseGeocode(LatLng latLng) {
        // Six fixed decimals, so a longitude of 116.3974 shows as 116.397400.
        DecimalFormat decimalFormat = new DecimalFormat("0.000000");
        targetLatLng = latLng;
        mLongitude.setText(String.format("经度：%s", decimalFormat.format(latLng.longitude)));
        mLatitude.setText(String.format("纬度：%s", decimalFormat.format(latLng.latitude)));
        // Cancelling the pending lookup keeps a late result for an earlier centre from overwriting
        // the labels or regeocodeAddress.
        if (geocodeSubscription != null && !geocodeSubscription.isUnsubscribed()) {
            geocodeSubscription.unsubscribe();
            geocodeSubscription = null;
        }
        // The blocking query runs on an io thread. The checked AMapException is wrapped by
        // Exceptions.propagate so that retry sees it. retry(3) resubscribes up to three times,
        // which makes four attempts in all, and results are delivered on the fragment's handler
        // for the UI updates.
        geocodeSubscription = Observable.just(latLng)
                .subscribeOn(Schedulers.io())
                .map(new Func1<LatLng, RegeocodeAddress>() {
                    @Override
                    public RegeocodeAddress call(LatLng latLng) {
                        try {
                            return queryRegeocode(latLng);
                        } catch (AMapException e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                })
                .retry(3)
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<RegeocodeAddress>() {
                    @Override
                    public void call(RegeocodeAddress regeocodeAddress) {
                        // A null result leaves submit disabled and keeps the previous
                        // regeocodeAddress.
                        if (regeocodeAddress != null) {
                            LocationSelectFragment.this.regeocodeAddress = regeocodeAddress;
                            mAddress.setText(regeocodeAddress.getFormatAddress());
                            mSubmit.setEnabled(true);
                        } else {
                            mAddress.setText("无法获取当前地址");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Reached after all retries fail; submit stays disabled.
                        mAddress.setText("获取当前地址失败");
                    }
                });
        addSubscription(geocodeSubscription);
    }

    /**
     * 地理编码查询接口
     */
    private RegeocodeAddress queryRegeocode(LatLng latLng) throws AMapException {
        // Looks up the address within a 2000 m radius using AMap coordinates; getFromLocation
        // blocks, which is why the caller runs it on an io thread.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 2000, GeocodeSearch.AMAP);
        GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());
        return geocodeSearch.getFromLocation(query);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Returning false leaves marker clicks to the map's default handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    private void loadNearbySpots() {
        // Observable.just captures targetLatLng now, so camera moves during the query don't change
        // the searched point.
        addSubscription(Observable.just(targetLatLng)
                .subscribeOn(Schedulers.io())
                .map(new Func1<LatLng, List<Spot>>() {
                    @Override
                    public List<Spot> call(LatLng latLng) {
                        return DaoManager.getInstance(getActivity()).getDaoSession()
                                .getSpotDao().loadSpotsInArea(latLng, true);
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<List<Spot>>() {
                    @Override
                    public void call(List<Spot> spots) {
                        // Any spots open the picker dialog. A null or empty list falls through to
                        // the new-station draft check. Errors go to HttpHelper.ignoreError.
                        if (spots != null && spots.size() > 0) {
                            showNearbySpots(spots);
                        } else {
                            loadCachedStation();
                        }
                    }
                }, HttpHelper.<Throwable>ignoreError()));
    }

    private void showNearbySpots(List<Spot> list) {
        final DialogPlus dialog = new ConfirmDialog.Builder(getActivity())
                .setContentLayout(R.layout.dialog_near_charging_point).hideTitle().useFooterLayout().show().getDialog();
        // The confirm button skips the listed spots and continues as a new station.
        dialog.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadCachedStation();
            }
        });
        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.list);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        final NearChargingPointAdapter adapter = new NearChargingPointAdapter(getActivity(), list);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new DividerDecoration(adapter));
        // Tapping a row closes the dialog and continues with that spot's draft or server data.
        rv.addOnItemTouchListener(new RecyclerItemClickListener(rv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                dialog.dismiss();
                Spot spot = adapter.getItem(vh.getAdapterPosition());
                selectSpot(spot);
            }
        });
    }

    private void loadCachedStation() {
        // The draft for a brand-new station lives under one fixed key: no draft builds a fresh
        // station, and an existing draft triggers the restore prompt.
        StationInfo stationInfo = getCachedStation(PrefKeys.CREATE_NEW_SPOT_NEW_CACHE_KEY);
        if (stationInfo == null) {
            createNewStation();
        } else {
            confirmRestoreStation(stationInfo);
        }
    }

    private void selectSpot(Spot spot) {
        // Drafts for existing spots are keyed per spot by appending its id to the prefix, so each
        // spot has its own draft.
        StationInfo stationInfo = getCachedStation(PrefKeys.CREATE_NEW_SPOT_CACHE_KEY + spot.getId());
        if (stationInfo == null) {
            fetchStationInfoForSpot(spot);
        } else {
            confirmRestoreSpot(stationInfo, spot);
        }
    }

    private void fetchStationInfoForSpot(final Spot spot) {
        fetchStationInfo(spot.getId(), new Action1<ServiceApi.BaseStationInfo>() {
            @Override
            public void call(ServiceApi.BaseStationInfo baseStationInfo) {
                if (baseStationInfo.isSuccess()) {
                    StationInfo stationInfo = baseStationInfo.getData();
                    // When the server data carries no plug id, the spot's id and name are filled
                    // in so the station page knows which spot it edits.
                    if (TextUtils.isEmpty(stationInfo.getPlugId())) {
                        stationInfo.setPlugId(spot.getId());
                        stationInfo.setName(spot.getName());
                    }
                    openStationPage(stationInfo, true);
                } else {
                    Toaster.showMessage(baseStationInfo.getMessage());
                }
            }
        });
    }

    private StationInfo getCachedStation(String key) {
        Object object = CacheStore.get(key);
        // The cast throws if something other than a StationInfo is stored under the key.
        return object == null ? null : (StationInfo) object;
    }

    private void confirmRestoreStation(final StationInfo stationInfo) {
        // Cancel deletes the new-station draft and starts from scratch; confirm opens the draft
        // directly in the target fragment without the choose step.
        ConfirmDialog.showDialog(getActivity(), null, "有未完成的充电站采集数据是否载入上一次数据?", "取消", new
                DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                        CacheStore.remove(PrefKeys.CREATE_NEW_SPOT_NEW_CACHE_KEY);
                        createNewStation();
                    }
                }, "确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                        openStationPage(stationInfo, false);
                    }
                }).hideTitle().show();
    }

    /**
     * Cancel deletes this spot's draft and refetches from the server; confirm opens the draft
     * through the choose page, like fresh server data.
     */
    private void confirmRestoreSpot(final StationInfo stationInfo, final Spot spot) {
        ConfirmDialog.showDialog(getActivity(), null, "有未完成的充电站采集数据是否载入上一次数据?", "取消", new
                DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                        CacheStore.remove(PrefKeys.CREATE_NEW_SPOT_CACHE_KEY + spot.getId());
                        fetchStationInfoForSpot(spot);
                    }
                }, "确定", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        dialog.dismiss();
                        openStationPage(stationInfo, true);
                    }
                }).hideTitle().show();
    }

    private void createNewStation() {
        StationInfo stationInfo = new StationInfo();

        // 位置信息
        StationInfo.Location location = new StationInfo.Location();

        // Coordinates are rounded to six decimals through text, so 31.23045678 is stored as
        // 31.230457; the bundle's lat and lng keep the unrounded values.
        DecimalFormat decimalFormat = new DecimalFormat("0.000000");
        location.setLatitude(Double.parseDouble(decimalFormat.format(targetLatLng.latitude)));
        location.setLongitude(Double.parseDouble(decimalFormat.format(targetLatLng.longitude)));

        String province = regeocodeAddress.getProvince();
        String city = regeocodeAddress.getCity();
        String district = regeocodeAddress.getDistrict();
        location.setProvince(province);
        location.setCity(city);
        location.setDistrict(district);
        // The first occurrence of province, city and district is stripped from the formatted
        // address, leaving the street part; replaceFirst treats each part as a regular expression.
        location.setAddress(regeocodeAddress.getFormatAddress()
                .replaceFirst(province, "")
                .replaceFirst(city, "")
                .replaceFirst(district, ""));
        location.setAddressExt("");

        stationInfo.setLocation(location);

        // 付费信息
        StationInfo.Payment payment = new StationInfo.Payment();
        payment.setPaymentType(1);

        stationInfo.setPayment(payment);
        stationInfo.setName("");
        stationInfo.setRemark("");

        // The same location keys come from buildLocationBundle, with the new station added under
        // "stationInfo".
        Bundle bundle = buildLocationBundle();
        bundle.putSerializable("stationInfo", stationInfo);
        launchTargetFragment(bundle);
    }

    private void openStationPage(StationInfo stationInfo, boolean needSelectInfo) {
        Bundle bundle = buildLocationBundle();
        bundle.putSerializable("stationInfo", stationInfo);
        bundle.putBoolean("isFromMy", fromMy);
        if (needSelectInfo) {
            // Request code 2 is shared with launchTargetFragment.
            ActivityNavigator.startFragmentForResult(this, ChooseStationOrDeviceInfoFragment.class, bundle, 2);
        } else {
            launchTargetFragment(bundle);
        }
    }

    private Bundle buildLocationBundle() {
        // Requires regeocodeAddress and targetLatLng to be set, which holds while submit is
        // enabled.
        String province = regeocodeAddress.getProvince();
        String city = regeocodeAddress.getCity();
        String district = regeocodeAddress.getDistrict();

        Bundle bundle = new Bundle();
        bundle.putDouble("lat", targetLatLng.latitude);
        bundle.putDouble("lng", targetLatLng.longitude);
        bundle.putString("province", province);
        bundle.putString("city", city);
        bundle.putString("district", district);
        bundle.putString("address", regeocodeAddress.getFormatAddress()
                .replaceFirst(province, "")
                .replaceFirst(city, "")
                .replaceFirst(district, ""));
        return bundle;
    }

    private void launchTargetFragment(Bundle bundle) {
        try {
            // The "targetFragment" argument must be a fully qualified fragment class name; it is
            // loaded by reflection, and ClassNotFoundException is rethrown unchecked.
            ActivityNavigator.startFragmentForResult(this, (Class) Class.forName(getArguments().getString("targetFragment")), bundle, 2);
        } catch (ClassNotFoundException e) {
            throw Exceptions.propagate(e);
        }
    }

    @Override
    public void onPoiSelected(PoiItem item) {
        // Jumps to the POI at zoom 18 without animation; the camera finish callback then geocodes
        // it.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(item.getLatLonPoint().getLatitude(),
                item.getLatLonPoint().getLongitude()), 18);
        aMap.moveCamera(update);
    }

    private boolean isCollectPlugPurpose() {
        // Calling equals on the literal makes a missing argument yield false.
        return "purpose_collect_plug".equals(getArguments().getString("selectLocationPurpose"));
    }

    private void fetchStationInfo(String plugId, Action1<ServiceApi.BaseStationInfo> subscriber) {
        // The progress dialog is shown before the request and dismissed either in doOnNext on the
        // main thread or in the error handler.
        final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
        // retry follows HttpHelper.shouldRetry, and the caller's subscriber receives the response
        // after the dialog is dismissed.
        addSubscription(ApiFactory.serviceApi().getCollectDetail(null, plugId)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .doOnNext(new Action1<ServiceApi.BaseStationInfo>() {
                    @Override
                    public void call(ServiceApi.BaseStationInfo baseStationInfo) {
                        dialog.dismiss();
                    }
                })
                .subscribe(subscriber, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the caller's subscriber is not called; the error is logged
                        // and a warning toast is shown instead.
                        dialog.dismiss();
                        LogUtils.error(throwable);
                        Toaster.showWarning("查询充电站信息失败，请稍后再试");
                    }
                }));
    }
}
