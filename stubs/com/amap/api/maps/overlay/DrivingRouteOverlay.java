/*
 * Stand-in for AMap's DrivingRouteOverlay (com.amap.api.maps.overlay, shipped with the 3D map SDK,
 * which renders natively and can't run on the JVM). It puts a driving path of the search SDK on
 * the stand-in map: start and end markers, a marker per step and the route line. Only the members
 * the app calls or overrides.
 */
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {
    protected final Context mContext;
    protected final AMap mAMap;
    protected final List<Marker> stationMarkers = new ArrayList<>();
    protected final List<Polyline> allPolyLines = new ArrayList<>();
    protected Marker startMarker;
    protected Marker endMarker;
    private final DrivePath drivePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final List<LatLonPoint> throughPoints;

    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        this.mContext = context;
        this.mAMap = map;
        this.drivePath = path;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.throughPoints = throughPoints;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public void addToMap() {
        List<LatLng> line = new ArrayList<>();
        line.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLonPoint> polyline = step.getPolyline();
            if (polyline != null && !polyline.isEmpty()) {
                stationMarkers.add(mAMap.addMarker(new MarkerOptions()
                        .position(toLatLng(polyline.get(0)))
                        .title(step.getInstruction())
                        .anchor(0.5f, 0.5f)
                        .icon(getDriveBitmapDescriptor())));
                for (LatLonPoint point : polyline) {
                    line.add(toLatLng(point));
                }
            }
        }
        line.add(endPoint);
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                stationMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(point)).icon(getDriveBitmapDescriptor())));
            }
        }
        addPolyLine(new PolylineOptions().addAll(line).color(getDriveColor()).width(getRouteWidth()));
        startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint).icon(getStartBitmapDescriptor()).title("起点"));
        endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint).icon(getEndBitmapDescriptor()).title("终点"));
    }

    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        for (Polyline line : allPolyLines) {
            line.remove();
        }
        stationMarkers.clear();
        allPolyLines.clear();
    }

    public void zoomToSpan() {
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(), 50));
    }

    protected LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        for (Polyline line : allPolyLines) {
            for (LatLng point : line.getPoints()) {
                builder.include(point);
            }
        }
        return builder.build();
    }

    protected void addPolyLine(PolylineOptions options) {
        if (options != null) {
            allPolyLines.add(mAMap.addPolyline(options));
        }
    }

    /**
     * Asks for a descriptor of a null bitmap in this stub, unlike the SDK's overlay, which loads a
     * start icon from its bundled resources.
     */
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.fromBitmap(null);
    }

    /**
     * Asks for a descriptor of a null bitmap here, where the SDK's overlay loads an end icon from
     * its resources.
     */
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.fromBitmap(null);
    }

    /**
     * Asks for a descriptor of a null bitmap here, where the SDK's overlay loads a car icon from
     * its resources for the step and through-point markers.
     */
    protected BitmapDescriptor getDriveBitmapDescriptor() {
        return BitmapDescriptorFactory.fromBitmap(null);
    }

    public float getRouteWidth() {
        return 18f;
    }

    protected int getDriveColor() {
        return Color.parseColor("#537edc");
    }
}
