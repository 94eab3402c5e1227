/*
 * Lets the user drag the map to correct a spot's position, then submits the map centre's
 * coordinates and reverse-geocoded address. When the map loads, the camera flies to the spot's
 * stored coordinates. Each camera move disables submit and shows a loading text. When the move
 * ends, updateAddress writes the centre's latitude and longitude into labels and reverse-geocodes
 * it on an IO thread, enabling submit only when an address comes back. Location fixes from
 * LocationManager, registered once permission is granted, move a GPS marker and feed the location
 * and search buttons. Submit reads the coordinates back out of the label text.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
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
import com.torsanor.app.location.LocationManager;
import com.torsanor.app.ui.searchAddress.PoiSelectListener;
import com.torsanor.app.ui.searchAddress.SearchAddressFragment;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.orhanobut.dialogplus.DialogPlus;

import java.text.DecimalFormat;

import rx.exceptions.OnErrorThrowable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class LocationRectifyFragment extends BaseFragment implements AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
    AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener,
    PoiSelectListener {

  /**
   * Taken from mMap in initMap and set to null in onDestroyView.
   */
  AMap aMap;
  @Bind(R.id.map)
  TextureMapView mMap;
  @Bind(R.id.location)
  ImageView mLocation;
  @Bind(R.id.map_container)
  FrameLayout mMapContainer;
  @Bind(R.id.search)
  RelativeLayout mSearch;
  @Bind(R.id.submit)
  Button mSubmit;
  @Bind(R.id.address)
  TextView mAddress;
  @Bind(R.id.latitude)
  TextView mLatitude;
  @Bind(R.id.longitude)
  TextView mLongitude;
  @Bind(R.id.bottom_layout)
  LinearLayout mBottomLayout;

  /**
   * Latest fix from LocationManager; null until the first callback, and until then the location
   * and search buttons only re-register the listener or do nothing.
   */
  private AMapLocation currentLocation;
  private Spot spot;
  /**
   * The reverse-geocode request in flight, kept so a newer camera stop can cancel it.
   */
  private Subscription subscription;
  /**
   * Created on the first fix and moved on later ones, so at most one GPS marker is shown.
   */
  private Marker locationMarker;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TranslucentStatusBar.setTranslucent(getActivity());
    // The spot is required: onMapLoaded and submit dereference it, so the arguments must carry
    // "notice_spot".
    spot = (Spot) getArguments().getSerializable("notice_spot");
  }

  @Override
  public void onResume() {
    super.onResume();
    // TextureMapView needs the host's lifecycle calls forwarded to it; onPause,
    // onSaveInstanceState, onLowMemory and onDestroyView do the same.
    mMap.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    mMap.onPause();
  }

  @Override
  protected String getPageName() {
    return "地理位置纠错";
  }

  @Override
  protected void onLocationPermitted() {
    super.onLocationPermitted();
    // Location updates start only after permission is granted, never directly from onViewCreated.
    registerBus();
  }

  @Override
  protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.content_location_select, container, false);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    getRootView().setFitsSystemWindows(true);
    // The status bar is made translucent in onCreate, so content is pushed down by its height to
    // stay visible.
    getContentView().setPadding(0, getStatusBarHeight(), 0, 0);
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
    // Submit stays off until the first reverse-geocode returns an address.
    mSubmit.setEnabled(false);
    // The map view must get onCreate before initMap asks it for its AMap.
    mMap.onCreate(savedInstanceState);
    initMap();
    requestLocationPermission();
  }

  @Override
  public void onDestroyView() {
    // Detaches the map view from its parent before destroying it.
    ViewGroup parent = (ViewGroup) mMap.getParent();
    if (parent != null) {
      parent.removeView(mMap);
    }
    mMap.onDestroy();
    aMap.clear();
    aMap = null;
    // Stops location callbacks, which would otherwise reach a fragment whose map is gone.
    unregisterBus();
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

  public void unregisterBus() {
    LocationManager.getInstance(getContext()).removeListener(this);
  }

  private void initMap() {
    // Guard so the listeners are set up once per AMap instance.
    if (aMap == null) {
      aMap = mMap.getMap();
      setUpMap();
    }
  }

  private void setUpMap() {
    aMap.getUiSettings().setZoomControlsEnabled(false);
    aMap.getUiSettings().setCompassEnabled(false);
    aMap.getUiSettings().setMyLocationButtonEnabled(false);
    aMap.setMyLocationEnabled(true);
    aMap.setMyLocationType(1);

    // Most of these callbacks are empty; only camera change and map loaded drive the screen.
    aMap.setOnMarkerClickListener(this);
    aMap.setOnMarkerDragListener(this);
    aMap.setInfoWindowAdapter(this);
    aMap.setOnInfoWindowClickListener(this);
    aMap.setOnMapClickListener(this);
    aMap.setOnCameraChangeListener(this);
    aMap.setOnMapLoadedListener(this);
  }

  @OnClick({R.id.location, R.id.submit, R.id.search})
  public void onClick(View view) {
    String address = "";
    String latitude = "";
    String longitude = "";
    switch (view.getId()) {
      case R.id.location:
        if (currentLocation != null) {
          LatLng myLocaion = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
          // Never zooms out: a current zoom of 17 stays 17, while 12 becomes 15; the move animates
          // over 1000 ms.
          float zoom = 15;
          aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocaion, aMap.getCameraPosition().zoom > zoom ? aMap.getCameraPosition().zoom : zoom),
              1000, null);
        }
        // Removing before adding keeps this fragment registered once while asking for fresh
        // updates.
        unregisterBus();
        registerBus();
        break;
      case R.id.submit:
        address = mAddress.getText().toString();
        // The labels read like "纬度:31.230416", so the part after ':' is the number, here
        // "31.230416"; parsing depends on that format from updateAddress.
        latitude = mLatitude.getText().toString().split(":")[1];
        longitude = mLongitude.getText().toString().split(":")[1];
        VerifyInfo feedback = new VerifyInfo();
        feedback.setSpotId(spot.getId());
        feedback.setStationId(4);
        feedback.setPhone(address);
        feedback.setUserId("");
        feedback.setLatitude(Double.parseDouble(latitude));
        feedback.setLongitude(Double.parseDouble(longitude));
        submitFeedback(feedback);
        break;
      case R.id.search:
        // Search needs a fix to centre its results; request code 1 is the one onActivityResult
        // matches.
        if (currentLocation != null) {
          Bundle args = new Bundle();
          args.putDouble("lat", currentLocation.getLatitude());
          args.putDouble("lng", currentLocation.getLongitude());
          ActivityNavigator.startFragmentForResult(this, SearchAddressFragment.class, args, 1);
        }
        break;
    }
  }

  /**
   * 地理位置纠错反馈提交
   */
  private void submitFeedback(VerifyInfo feedback) {
    // A progress dialog is shown before the request and dismissed in both the success and the
    // error callback.
    final DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
    // The request runs on an IO thread, is retried as HttpHelper.shouldRetry decides, and delivers
    // results on the fragment's handler.
    addSubscription(ApiFactory.plugAdviceApi().submitAddressUpdate(
        feedback.getSpotId(),
        String.valueOf(feedback.getStationId()),
        feedback.getCollectUser(),
        feedback.getPhone(),
        feedback.getUserId(),
        feedback.getLatitude() + "",
        feedback.getLongitude() + "")
        .subscribeOn(Schedulers.io())
        .retry(HttpHelper.shouldRetry())
        .observeOn(HandlerScheduler.of(getHandler()))
        .subscribe(new Action1<BaseModel>() {
          @Override
          public void call(BaseModel baseModel) {
            dialog.dismiss();
            if (baseModel.isSuccess()) {
              Toaster.showMessage("感谢您的反馈");
              // On success the whole host activity is closed, not only this fragment.
              getActivity().finish();
            } else {
              Toaster.showMessage(baseModel.getMessage());
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            dialog.dismiss();
            Toaster.showMessage("提交失败\n请检查网络连接是否正常");
          }
        }));
  }

  public void registerBus() {
    LocationManager.getInstance(getContext()).addListener(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a result for request code 1 with RESULT_OK is handled; the camera move then triggers
    // onCameraChangeFinish, which geocodes the chosen place.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      PoiItem poiItem = data.getParcelableExtra("poi");
      LatLonPoint latLonPoint = poiItem.getLatLonPoint();
      LatLng poiLatLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
      aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(poiLatLng, 18));
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    mMap.onLowMemory();
  }

  @Override
  public void onLocationChanged(AMapLocation amapLocation) {
    // Every fix is stored and drawn on the map, but the camera only follows it when the location
    // button is pressed.
    currentLocation = amapLocation;
    updateLocationMarker();
  }

  private void updateLocationMarker() {
    if (currentLocation != null) {
      LatLng myLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
      if (locationMarker == null) {
        locationMarker = aMap.addMarker(new MarkerOptions()
            .position(myLocation)
            .anchor(0.5f, 0.5f)
            .icon(BitmapDescriptorFactory
                .fromResource(R.drawable.marker_gps_no_sharing)));
      } else {
        locationMarker.setPosition(myLocation);
      }
    }
  }

  @Override
  public View getInfoWindow(Marker marker) {
    return null;
  }

  @Override
  public View getInfoContents(Marker marker) {
    return null;
  }

  @Override
  public void onInfoWindowClick(Marker marker) {

  }

  @Override
  public void onMapClick(LatLng latLng) {

  }

  @Override
  public void onMapLoaded() {
    // Starts at the spot's stored position at zoom 18; the camera-finish callback that follows
    // fills in the labels and address.
    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(spot.getLatitude(), spot.getLongitude()), 18));
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    // Returning false leaves the map's default marker click handling in place.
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

  @Override
  public void onCameraChange(CameraPosition cameraPosition) {
    // Any movement makes the shown address stale, so submit is blocked until the new lookup
    // succeeds.
    mSubmit.setEnabled(false);
    mAddress.setText("获取当前地址中...");
  }

  @Override
  public void onCameraChangeFinish(CameraPosition cameraPosition) {
    // The camera target is the map centre, which is the position being corrected.
    updateAddress(cameraPosition.target);
  }

  private void updateAddress(LatLng latLng) {
    // Always six decimals, e.g. 121.4737 becomes "121.473700".
    DecimalFormat decimalFormat = new DecimalFormat("0.000000");
    mLongitude.setText(String.format("经度:%s", decimalFormat.format(latLng.longitude)));
    mLatitude.setText(String.format("纬度:%s", decimalFormat.format(latLng.latitude)));

    // Cancels the previous lookup so a slow earlier result cannot overwrite the address for the
    // newer centre.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
      subscription = null;
    }
    subscription = Observable.just(latLng)
        .subscribeOn(Schedulers.io())
        .map(new Func1<LatLng, RegeocodeAddress>() {
          @Override
          public RegeocodeAddress call(LatLng latLng) {
            try {
              return queryAddress(latLng);
            } catch (AMapException e) {
              // The checked AMapException is wrapped so Rx routes it to the error callback.
              throw OnErrorThrowable.from(e);
            }
          }
        })
        .retry(3L)
        .observeOn(HandlerScheduler.of(getHandler()))
        .subscribe(new Action1<RegeocodeAddress>() {
          @Override
          public void call(RegeocodeAddress address) {
            // A null address leaves submit disabled.
            if (address != null) {
              mAddress.setText(address.getFormatAddress());
              mSubmit.setEnabled(true);
            } else {
              mAddress.setText("无法获取当前地址");
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            mAddress.setText("获取当前地址失败");
          }
        });
    addSubscription(subscription);
  }


  private RegeocodeAddress queryAddress(LatLng latLonPoint) throws AMapException {
    LatLonPoint latLonPoint1 = new LatLonPoint(latLonPoint.latitude, latLonPoint.longitude);
    // Searches within 2000 m of the point; getFromLocation is a blocking call, which is why it
    // only runs on the IO scheduler.
    RegeocodeQuery query = new RegeocodeQuery(latLonPoint1, 2000, GeocodeSearch.AMAP);
    GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
    return geocoderSearch.getFromLocation(query);
  }

  @Override
  public void onPoiSelected(PoiItem poiItem) {

  }
}
