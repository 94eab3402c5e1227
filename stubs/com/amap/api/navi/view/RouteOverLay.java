/*
 * Stand-in for AMap navigation SDK's RouteOverLay (native navigation SDK, can't run on the JVM): it
 * draws a calculated path on the stand-in map as a line with start, end and way point markers.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    private final AMap map;
    private AMapNaviPath path;
    private RouteOverlayOptions options;
    private Bitmap startBitmap;
    private Bitmap endBitmap;
    private Bitmap wayBitmap;
    private boolean trafficLine = true;
    private Polyline line;
    private final List<Marker> markers = new ArrayList<>();

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        this.options = options;
    }

    public RouteOverlayOptions getRouteOverlayOptions() {
        return options;
    }

    public void setAMapNaviPath(AMapNaviPath path) {
        this.path = path;
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        startBitmap = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endBitmap = bitmap;
    }

    public void setWayPointBitmap(Bitmap bitmap) {
        wayBitmap = bitmap;
    }

    /**
     * Traffic colouring needs live traffic data; the stand-in draws one colour either way.
     */
    public void setTrafficLine(boolean enabled) {
        trafficLine = enabled;
    }

    public boolean isTrafficLine() {
        return trafficLine;
    }

    private static LatLng toLatLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public void addToMap() {
        removeFromMap();
        if (path == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (NaviLatLng coord : path.getCoordList()) {
            points.add(toLatLng(coord));
        }
        // The line always gets this fixed width and colour. The texture set through
        // setRouteOverlayOptions is never read in this stub, whereas the SDK's overlay draws the
        // route with that normal-route texture.
        line = map.addPolyline(new PolylineOptions().addAll(points).width(20).color(Color.parseColor("#3499C7")));
        markers.add(map.addMarker(new MarkerOptions().position(toLatLng(path.getStartPoint()))
                .icon(BitmapDescriptorFactory.fromBitmap(startBitmap))));
        markers.add(map.addMarker(new MarkerOptions().position(toLatLng(path.getEndPoint()))
                .icon(BitmapDescriptorFactory.fromBitmap(endBitmap))));
        for (NaviLatLng way : path.getWayPoint()) {
            markers.add(map.addMarker(new MarkerOptions().position(toLatLng(way))
                    .icon(BitmapDescriptorFactory.fromBitmap(wayBitmap))));
        }
    }

    public void removeFromMap() {
        if (line != null) {
            line.remove();
            line = null;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void zoomToSpan() {
        if (path == null || path.getCoordList().isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (NaviLatLng coord : path.getCoordList()) {
            builder.include(toLatLng(coord));
        }
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }
}
