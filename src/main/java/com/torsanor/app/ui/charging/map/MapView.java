/*
 * Wraps the AMap texture map view to draw charging spots, cluster markers and the user's location,
 * and to keep a bottom panel in step with the selected spot. getMap lazily configures the map and
 * registers this view as its camera, click, touch, marker and info-window listener; most other
 * methods use the cached map field, so getMap must run before markers are added or the camera is
 * moved. updateMarkers and setSpots diff new data against the spot and charger marker maps,
 * reusing markers for equal keys and removing the rest. Marker clicks select a spot and bind the
 * panel, or zoom into a cluster; map clicks and drags close the panel again. followLocation makes
 * only the first location fix move the camera, and it survives state saving through MapSavedState.
 */
package com.torsanor.app.ui.charging.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.torsanor.app.R;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.ChargerPoint;
import com.torsanor.app.ui.charging.DistanceLabel;
import com.torsanor.app.ui.charging.panel.PanelFragment;
import com.torsanor.app.ui.route.CheckableSpot;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapView extends TextureMapView implements
        AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener,
        AMap.OnMapClickListener,
        AMap.OnMapTouchListener,
        AMap.OnMarkerClickListener,
        PanelFragment.PanelHost {

    private AMap map;

    /**
     * True until the first location fix has centred the camera, or until a touch, disableFollow or
     * restored state clears it; once false, later fixes only redraw the location marker.
     */
    private boolean followLocation = true;

    /**
     * Outside listeners that receive the events this view forwards after its own handling; the
     * setters below replace these rather than the map's listeners, which stay pointing at this
     * view.
     */
    private AMap.OnCameraChangeListener cameraChangeListener;
    private AMap.OnMarkerClickListener markerClickListener;
    private AMap.InfoWindowAdapter infoWindowAdapter;
    private AMap.OnMapClickListener mapClickListener;

    /**
     * Created on the first drawLocationMarker call and then moved and updated in place, together
     * with accuracyCircle.
     */
    private Marker locationMarker;
    private Circle accuracyCircle;
    private LatLng location;
    /**
     * Accuracy of the latest fix, used as the accuracy circle's radius.
     */
    private float accuracy;

    /**
     * Keyed by Spot, so reuse in updateMarkers and setSpots depends on Spot's equals and hashCode;
     * a new object equal to an old one takes over the old marker.
     */
    private Map<Spot, Marker> spotMarkers = new HashMap<>();
    private Map<ChargerPoint, Marker> chargerMarkers = new HashMap<>();

    /**
     * Marker whose info window is shown and whose spot is bound to the panel; null when the panel
     * is closed.
     */
    private Marker selectedMarker;
    private PanelFragment.PanelController panelCallback;
    /**
     * Vertical pixel value from setPanelCallback that onMarkerClick adds, with offsetPx, to place
     * the selected marker above the panel.
     */
    private int panelOffset;
    private boolean panelDraggable = true;

    private LatLng defaultGps;

    /**
     * True while no spot is selected (panel closed or after a cluster zoom), false after a spot or
     * checkable spot is clicked.
     */
    private boolean mapFree = true;
    /**
     * 40dp in pixels, set in every constructor through initView.
     */
    private int offsetPx;

    private OnPanelChangedListener panelListener;

    public MapView(Context context) {
        super(context);
        initView();
    }

    public MapView(Context context, AMapOptions aMapOptions) {
        super(context, aMapOptions);
        initView();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        offsetPx = FileUtils.dpToPx(getContext(), 40.0F);
    }

    public boolean isMapFree() {
        return mapFree;
    }

    @Override
    public AMap getMap() {
        if (map == null) {
            map = super.getMap();
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setCompassEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(false);
            map.getUiSettings().setAllGesturesEnabled(false);
            map.getUiSettings().setZoomGesturesEnabled(true);
            map.getUiSettings().setScrollGesturesEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.setMyLocationEnabled(true);
            map.setMyLocationType(1);
            map.setOnCameraChangeListener(this);
            map.setOnMarkerClickListener(this);
            map.setInfoWindowAdapter(this);
            map.setOnMapClickListener(this);
            map.setOnMapTouchListener(this);
        }
        return map;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    /**
     * Same reuse pass as setSpots, plus route spots and cluster markers. A reused route-spot
     * marker gets a CheckableSpot object and the select icon, so onMarkerClick takes its
     * CheckableSpot branch. A route spot with no marker left to reuse goes through addSpotMarker
     * and so gets a plain Spot object and the normal spot icon. Cluster markers keep their icon
     * when reused; only their object is replaced.
     */
    public void updateMarkers(MapContract.ClusterContract contract) {
        List<Spot> spots = contract.getData().getSpots();
        List<Spot> routeSpots = contract.getData().getExtras();
        List<ChargerPoint> chargers = contract.getData().getClusters();
        // Copy of the old markers; each entry reused below is removed, so whatever is left at the
        // end belongs to no current spot and is removed from the map.
        Map<Spot, Marker> changedSpotMarkers = new HashMap<>(spotMarkers);
        spotMarkers.clear();
        for (Spot spot : spots) {
            Marker marker = changedSpotMarkers.get(spot);
            if (marker != null) {
                marker.setObject(spot);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(SpotUtils.getSpotBitmap(getContext(), spot)));
                marker.hideInfoWindow();
                changedSpotMarkers.remove(spot);
                spotMarkers.put(spot, marker);
            } else {
                addSpotMarker(spot);
            }
        }
        int routeSpotSize = routeSpots.size();
        for (int i = 0; i < routeSpotSize; i++) {
            Spot spot = routeSpots.get(i);
            Marker marker = changedSpotMarkers.get(spot);
            if (marker != null) {
                marker.setObject(new CheckableSpot(spot));
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.ic_point_select)));
                marker.hideInfoWindow();
                changedSpotMarkers.remove(spot);
                spotMarkers.put(spot, marker);
            } else {
                addSpotMarker(spot);
            }
        }

        for (Marker marker : changedSpotMarkers.values()) {
            marker.remove();
        }
        // Hiding and reshowing makes the map ask getInfoWindow again, so the window is rebuilt
        // from the marker's current object.
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker.showInfoWindow();
        }

        Map<ChargerPoint, Marker> oldChargerMarkers = new HashMap<>(chargerMarkers);
        chargerMarkers.clear();
        for (ChargerPoint chargerPoint : chargers) {
            Marker marker = oldChargerMarkers.get(chargerPoint);
            if (marker != null) {
                marker.setObject(chargerPoint);
                oldChargerMarkers.remove(chargerPoint);
                chargerMarkers.put(chargerPoint, marker);
            } else {
                addChargerMarker(chargerPoint);
            }
        }
        for (Marker marker : oldChargerMarkers.values()) {
            marker.remove();
        }
    }

    public void addSpotMarker(Spot spot) {
        placeSpotMarker(spot, true);
    }

    public void addChargerMarker(ChargerPoint chargerPoint) {
        // Anchored at bottom centre, so the icon's bottom tip sits on the cluster's coordinate.
        MarkerOptions options = new MarkerOptions()
                .anchor(0.5f, 1f)
                .position(new LatLng(chargerPoint.getLatitude(), chargerPoint.getLongitude()))
                .icon(BitmapDescriptorFactory.fromBitmap(SpotUtils.getClusterBitmap(chargerPoint, getContext())));
        Marker marker = map.addMarker(options);
        marker.setObject(chargerPoint);
        chargerMarkers.put(chargerPoint, marker);
    }

    /**
     * With force false the marker keeps no object, so getInfoWindow falls through to the outside
     * adapter and onMarkerClick matches none of its branches. The marker is recorded in
     * spotMarkers in either case.
     */
    public void placeSpotMarker(Spot spot, boolean force) {
        Marker marker = map.addMarker(new MarkerOptions().title(spot.getName())
                .snippet(spot.getAddress())
                .setInfoWindowOffset(0, SpotUtils.getClusterSize())
                .position(spot.getLatLng())
                .anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromBitmap(SpotUtils.getSpotBitmap(getContext(), spot))));
        if (force) {
            marker.setObject(spot);
        }
        spotMarkers.put(spot, marker);

        // If the selection's object equals this spot, the selection moves to the new marker and
        // its info window is shown again.
        if (selectedMarker != null && selectedMarker.getObject().equals(spot)) {
            selectedMarker = marker;
            marker.showInfoWindow();
        }
    }

    /**
     * Replaces every cluster marker with nothing and diffs spot markers against items: an equal
     * spot reuses its marker with a fresh icon and object, a new spot gets a new marker, and
     * markers for spots no longer listed are removed. An empty list removes all spot markers.
     */
    public void setSpots(List<Spot> items) {
        clearChargerMarkers();
        Map<Spot, Marker> changedSpotMarkers = new HashMap<>(spotMarkers);
        spotMarkers.clear();
        for (Spot spot : items) {
            Marker marker = changedSpotMarkers.get(spot);
            if (marker != null) {
                marker.setObject(spot);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(SpotUtils.getSpotBitmap(getContext(), spot)));
                marker.hideInfoWindow();
                changedSpotMarkers.remove(spot);
                spotMarkers.put(spot, marker);
            } else {
                addSpotMarker(spot);
            }
        }
        for (Marker marker : changedSpotMarkers.values()) {
            marker.remove();
        }
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker.showInfoWindow();
        }
    }

    /**
     * Removes the markers from the map and empties the map field, so a later updateMarkers creates
     * every cluster marker anew.
     */
    public void clearChargerMarkers() {
        for (Marker marker : chargerMarkers.values()) {
            marker.remove();
        }
        chargerMarkers.clear();
    }

    public void clearSpotMarkers() {
        for (Marker marker : spotMarkers.values()) {
            marker.remove();
        }
        spotMarkers.clear();
    }

    public void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapClickListener(AMap.OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /**
     * Forwards to the view's own lifecycle calls; the hosting screen must call these from its
     * resume and pause.
     */
    public void resumeMap() {
        onResume();
    }

    public void pauseMap() {
        onPause();
    }

    public void updateLocation(AMapLocation aMapLocation) {
        updateLocationAndCenter(aMapLocation, true);
    }

    /**
     * Stores the fix and its accuracy on every call, but only with animate true does it go on to
     * centre the camera and redraw the location marker. With animate false the stored fix shows up
     * on the map only at the next showLocationMarker or animated update. The panel callback is
     * told of the update either way.
     */
    public void updateLocationAndCenter(AMapLocation aMapLocation, boolean animate) {
        location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        accuracy = aMapLocation.getAccuracy();
        if (animate) {
            centerOnFirstFix();
        }
        if (panelCallback != null) {
            panelCallback.onPanelShown2();
        }
    }

    /**
     * The camera moves only while followLocation is true, and the flag is cleared first, so only
     * the first fix after creation or restore zooms to level 15. The marker is redrawn on every
     * fix.
     */
    private void centerOnFirstFix() {
        if (location != null) {
            if (followLocation) {
                followLocation = false;
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0F));
            }
            showLocationMarker();
        }
    }

    public void showLocationMarker() {
        // Falls back to defaultGps when there is no fix yet; with neither, nothing is drawn.
        LatLng position = location != null ? location : defaultGps;
        if (position != null) {
            drawLocationMarker(position, null, R.drawable.ic_marker_local, 0.5f, false);
        }
    }

    /**
     * The first call creates the marker, with z-index 12 to draw above the spot markers, and the
     * accuracy circle around the same point; later calls move both and replace icon, title and
     * label. The marker's object is a DistanceLabel holding the title, so getInfoWindow builds its
     * window from that; a null or empty title gives the transparent layout.
     */
    public void drawLocationMarker(LatLng position, String title, int iconResId,
                                   float vAnchor, boolean showInfoWindow) {
        if (locationMarker == null) {
            locationMarker = map.addMarker(new MarkerOptions()
                    .title(title)
                    .setInfoWindowOffset(0, -10)
                    .position(position)
                    .zIndex(12)
                    .anchor(0.5f, vAnchor)
                    .icon(BitmapDescriptorFactory.fromResource(iconResId)));
            locationMarker.setObject(new DistanceLabel(title));

            accuracyCircle = map.addCircle(new CircleOptions()
                    .center(position)
                    .radius(accuracy)
                    .fillColor(0x333395FF)
                    .strokeColor(0x00FFFFFF));
            if (showInfoWindow) {
                locationMarker.showInfoWindow();
            }
        } else {
            locationMarker.setIcon(BitmapDescriptorFactory.fromResource(iconResId));
            locationMarker.setTitle(title);
            locationMarker.setObject(new DistanceLabel(title));
            locationMarker.setPosition(position);
            accuracyCircle.setCenter(position);
            accuracyCircle.setRadius(accuracy);
            if (showInfoWindow) {
                locationMarker.showInfoWindow();
            }
        }
    }

    /**
     * Toggles between two views. If the camera is already centred exactly on the fix and spot
     * markers exist, it zooms out to include the two spots farthest from the fix; otherwise it
     * zooms to level 15 on the fix. Both moves take 1000 ms.
     */
    public void focusOnLocation() {
        if (location != null) {
            if (map.getCameraPosition().target.equals(location)
                    && spotMarkers != null && spotMarkers.size() > 0) {
                map.animateCamera(buildSpotBounds(new ArrayList<>(spotMarkers.keySet()), location), 1000, null);
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0F), 1000, null);
            }
        }
    }

    /**
     * Fits the camera to the centre and the two positions farthest from it rather than to every
     * spot. The two slots always hold the two largest distances seen so far, in no fixed order.
     * Example with distances 5, 1, 3: the slots become {5, 1}; 3 is not beyond slot 0 and beats
     * slot 1, giving {5, 3}. With 1, 5, 3: 3 beats slot 0, which drops its 1 as the candidate for
     * slot 1; that candidate loses to 5, giving {3, 5}.
     */
    private CameraUpdate buildSpotBounds(List<Spot> positions, LatLng center) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        DistancePoint[] farthestPoints = new DistancePoint[2];
        for (Spot p : positions) {
            LatLng position = p.getLatLng();
            double distance = MapNavigator.calculateDistance(position, center);
            DistancePoint tmpPoint = new DistancePoint(position, distance);

            if (farthestPoints[0] == null) {
                farthestPoints[0] = tmpPoint;
            } else if (farthestPoints[1] == null) {
                farthestPoints[1] = tmpPoint;
            } else {
                DistancePoint farthest;
                if (farthestPoints[0].distance < tmpPoint.distance) {
                    farthest = farthestPoints[0];
                    farthestPoints[0] = tmpPoint;
                } else {
                    farthest = tmpPoint;
                }
                if (farthestPoints[1].distance < farthest.distance) {
                    farthestPoints[1] = farthest;
                }
            }
        }
        if (farthestPoints[0] != null) {
            builder.include(farthestPoints[0].toLatLng());
        }
        if (farthestPoints[1] != null) {
            builder.include(farthestPoints[1].toLatLng());
        }
        builder.include(center);
        LatLngBounds bounds = builder.build();
        // Zero padding, so the outermost points sit on the view's edges.
        return CameraUpdateFactory.newLatLngBounds(bounds, 0);
    }

    /**
     * Uses the centre-plus-two-farthest fit only when asked and a fix exists; otherwise it fits
     * all charger positions.
     */
    public CameraUpdate buildChargerBounds(List<ChargerPoint> positions, boolean containCurrentPosition) {
        if (containCurrentPosition && location != null) {
            return buildBoundsAround(positions, location);
        } else {
            return buildBounds(positions);
        }
    }

    /**
     * Same top-two selection as buildSpotBounds, applied to charger positions; with an empty list
     * only the centre is included.
     */
    private CameraUpdate buildBoundsAround(List<ChargerPoint> chargers, LatLng center) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        DistancePoint[] farthestPoints = new DistancePoint[2];
        for (ChargerPoint p : chargers) {
            LatLng position = p.getLatLng();
            double distance = MapNavigator.calculateDistance(position, center);
            DistancePoint tmpPoint = new DistancePoint(position, distance);

            if (farthestPoints[0] == null) {
                farthestPoints[0] = tmpPoint;
            } else if (farthestPoints[1] == null) {
                farthestPoints[1] = tmpPoint;
            } else {
                DistancePoint farthest;
                if (farthestPoints[0].distance < tmpPoint.distance) {
                    farthest = farthestPoints[0];
                    farthestPoints[0] = tmpPoint;
                } else {
                    farthest = tmpPoint;
                }
                if (farthestPoints[1].distance < farthest.distance) {
                    farthestPoints[1] = farthest;
                }
            }
        }
        if (farthestPoints[0] != null) {
            builder.include(farthestPoints[0].toLatLng());
        }
        if (farthestPoints[1] != null) {
            builder.include(farthestPoints[1].toLatLng());
        }
        builder.include(center);
        LatLngBounds bounds = builder.build();
        return CameraUpdateFactory.newLatLngBounds(bounds, 0);
    }

    /**
     * Includes every position; the caller must pass a list the bounds builder can build from.
     */
    public CameraUpdate buildBounds(List<ChargerPoint> positions) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ChargerPoint p : positions) {
            builder.include(p.getLatLng());
        }
        LatLngBounds bounds = builder.build();
        return CameraUpdateFactory.newLatLngBounds(bounds, 0);
    }

    public void setDefaultGps(LatLng gps) {
        defaultGps = gps;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Object object = marker.getObject();
        View view;
        if (object instanceof Spot) {
            Spot spot = (Spot) object;
            view = inflate(getContext(), R.layout.item_plug_info_window, null);
            ImageView image = (ImageView) FileUtils.findView(view, R.id.icon);
            TextView content = (TextView) FileUtils.findView(view, R.id.content);
            image.setImageBitmap(SpotUtils.createAnnotationBitmap(getContext(), (Spot) object));
            content.setText(String.format("%s", SpotUtils.getOperateTypeName(spot.getOperateType())));
        } else if (object instanceof DistanceLabel) {
            DistanceLabel distanceLabel = (DistanceLabel) object;
            if (TextUtils.isEmpty(distanceLabel.getText())) {
                view = inflate(getContext(), R.layout.layout_transparent, null);
            } else {
                view = inflate(getContext(), R.layout.item_plug_distance_info_window, null);
                TextView content = (TextView) FileUtils.findView(view, R.id.content);
                content.setText(String.format("%s公里", distanceLabel.getText()));
            }
        } else if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoContents(marker);
        } else {
            view = null;
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View content;
        if (infoWindowAdapter != null) {
            content = infoWindowAdapter.getInfoContents(marker);
        } else {
            content = null;
        }
        return content;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        closePanel();
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    @Override
    public void closePanel() {
        mapFree = true;
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker = null;
        }
        if (panelCallback != null) {
            panelCallback.onPanelHidden2();
            if (panelListener != null) {
                panelListener.onPanelHidden();
            }
        }
    }

    @Override
    public void showPage(int index) {
        if (selectedMarker != null) {
            if (index == 1) {
                selectedMarker.remove();
                selectedMarker = null;
            } else {
                selectedMarker.hideInfoWindow();
                selectedMarker.showInfoWindow();
            }
        }
    }

    @Override
    public LatLng getLocation() {
        return location;
    }

    /**
     * Calls onPanelHidden2 on the new controller right away when nothing is selected, so a null
     * callback fails here unless a marker is selected.
     */
    public void setPanelCallback(PanelFragment.PanelController callback, int panelOffset) {
        this.panelCallback = callback;
        this.panelOffset = panelOffset;
        if (selectedMarker == null) {
            this.panelCallback.onPanelHidden2();
        }
    }

    public void setPanelDraggable(boolean draggable) {
        this.panelDraggable = draggable;
    }

    @Override
    public boolean isPanelDraggable() {
        return panelDraggable;
    }

    /**
     * Each corner getter converts a view corner in pixels to map coordinates through the current
     * projection, giving the visible area's geographic corners.
     */
    public LatLng getTopLeftLatLng() {
        Point point = new Point(0, 0);
        return map.getProjection().fromScreenLocation(point);
    }

    public LatLng getTopRightLatLng() {
        Point point = new Point(getWidth(), 0);
        return map.getProjection().fromScreenLocation(point);
    }

    public LatLng getBottomLeftLatLng() {
        Point point = new Point(0, getHeight());
        return map.getProjection().fromScreenLocation(point);
    }

    public LatLng getBottomRightLatLng() {
        Point point = new Point(getWidth(), getHeight());
        return map.getProjection().fromScreenLocation(point);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        followLocation = false;
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        MapSavedState ss = new MapSavedState(superState);
        ss.followLocation = followLocation;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        MapSavedState ss = (MapSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        followLocation = ss.followLocation;
    }

    /**
     * Adds followLocation to the view state; it is written as an int after the parent state, and
     * the Parcel constructor must read in the same order.
     */
    public static class MapSavedState extends BaseSavedState {
        boolean followLocation;

        public MapSavedState(Parcelable source) {
            super(source);
        }

        public MapSavedState(Parcel source) {
            super(source);
            followLocation = source.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(followLocation ? 1 : 0);
        }

        public static final Parcelable.Creator<MapSavedState> CREATOR
            = new Parcelable.Creator<MapSavedState>() {
            @Override
            public MapSavedState createFromParcel(Parcel parcel) {
                return new MapSavedState(parcel);
            }

            @Override
            public MapSavedState[] newArray(int size) {
                return new MapSavedState[size];
            }
        };
    }

    public void disableFollow() {
        followLocation = false;
    }

    /**
     * For a map that shows one given spot: the camera stays on that spot instead of moving to the
     * user's first location fix.
     */
    public void setSingleSpotMode() {
        disableFollow();
    }

    /**
     * Goes through onMarkerClick, so selecting in code has the same effect as a tap, including the
     * outside marker listener. Nothing happens for a spot without a marker.
     */
    public void selectSpot(Spot spot) {
        Marker marker = spotMarkers.get(spot);
        if (marker != null) {
            onMarkerClick(marker);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object object = marker.getObject();
        if (object instanceof Spot) {
            marker.showInfoWindow();
            selectedMarker = marker;
            if (panelCallback != null) {
                panelCallback.bindPanel(this, (Spot) object);
                if (panelListener != null) {
                    panelListener.onPanelShown();
                }
            }

            Projection projection = map.getProjection();
            Point projCurrent = projection.toScreenLocation(selectedMarker.getPosition());
            Point projCenter = projection.toScreenLocation(map.getCameraPosition().target);
            // Moves the marker's screen point down by panelOffset + offsetPx − c, where c is the
            // camera target's screen y, and centres the camera there; the marker ends up at screen
            // y 2c − panelOffset − offsetPx. With c = 800, panelOffset = 600 and offsetPx = 120 it
            // lands at 880.
            projCurrent.offset(0, panelOffset - projCenter.y + offsetPx);
            LatLng target = projection.fromScreenLocation(projCurrent);

            map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, map.getCameraPosition().zoom));
            mapFree = false;
        } else if (object instanceof ChargerPoint) {
            // Example steps: zoom 8 with count 3 goes to 10; zoom 12 with count 1 goes to 18; zoom
            // 12 with count 5 goes to 13.75; zoom 18 goes to 19. A single point is never stopped
            // at 4 or 7, because the first two steps require a count above 1.
            ChargerPoint chargerPoint = (ChargerPoint) marker.getObject();
            float zoom = map.getCameraPosition().zoom;
            float newZoom;
            // Step the zoom up to the next fixed level
            if (zoom < 4.0f && chargerPoint.getCount() > 1) {
                newZoom = 4.0f;
            } else if (zoom < 7.0f && chargerPoint.getCount() > 1) {
                newZoom = 7.0f;
            } else if (zoom < 10.0f) {
                newZoom = 10.0f;
            } else if (1 == chargerPoint.getCount()) {
                newZoom = 18.0f;
            } else if (zoom < 11.833333f) {
                newZoom = 11.833333f;
            } else if (zoom < 13.75f) {
                newZoom = 13.75f;
            } else if (zoom < 15.4f) {
                newZoom = 15.4f;
            } else if (zoom < 17.4f) {
                newZoom = 17.4f;
            } else {
                newZoom = zoom + 1;
            }
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(chargerPoint.getLatitude(),
                    chargerPoint.getLongitude()), newZoom), null);
            mapFree = true;
            return true;
        } else if (object instanceof CheckableSpot) {
            marker.showInfoWindow();
            selectedMarker = marker;
            if (panelCallback != null) {
                panelCallback.bindPanel(this, ((CheckableSpot) object).getSpot());
                if (panelListener != null) {
                    panelListener.onPanelShown();
                }
            }

            // Same placement as the Spot branch, but the panel is bound to the spot wrapped in the
            // CheckableSpot.
            Projection projection = map.getProjection();
            Point projCurrent = projection.toScreenLocation(selectedMarker.getPosition());
            Point projCenter = projection.toScreenLocation(map.getCameraPosition().target);
            projCurrent.offset(0, panelOffset - projCenter.y + offsetPx);
            LatLng target = projection.fromScreenLocation(projCurrent);

            map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, map.getCameraPosition().zoom));
            mapFree = false;
        }
        return markerClickListener.onMarkerClick(marker);
    }

    public void setOnPanelChangedListener(OnPanelChangedListener listener) {
        panelListener = listener;
    }

    @Override
    public void onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                closePanel();
                break;
        }
    }

    /**
     * Tells an outside observer when the panel is bound to a spot or closed.
     */
    public interface OnPanelChangedListener {
        void onPanelShown();
        void onPanelHidden();
    }

    /**
     * A position with its distance from the centre, used by the bounds builders to rank points; it
     * copies the coordinates out of the LatLng.
     */
    private static class DistancePoint {
        public double latitude;
        public double longitude;
        public double distance;

        public DistancePoint(LatLng latlng, double distance) {
            this.latitude = latlng.latitude;
            this.longitude = latlng.longitude;
            this.distance = distance;
        }

        public LatLng toLatLng() {
            return new LatLng(latitude, longitude);
        }
    }
}
