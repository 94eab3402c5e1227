/*
 * Stand-in for AMap 3D map SDK's Projection (native map SDK, can't run on the JVM). Screen points
 * and coordinates are converted for real with the Web Mercator projection of 256-pixel tiles at
 * the camera's zoom, centred on the camera target.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Converts between screen pixels and coordinates on a flat Web Mercator plane centred on the
 * camera target; unlike the SDK's projection, camera bearing and tilt are ignored, so a rotated
 * camera gives north-up results.
 */
public class Projection {
    private static final double TILE_SIZE = 256.0;
    private static final double MAX_LATITUDE = 85.0511287798;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    /**
     * World pixel x of a longitude at the given zoom.
     */
    static double worldX(double longitude, float zoom) {
        return (longitude + 180.0) / 360.0 * worldSize(zoom);
    }

    /**
     * World pixel y of a latitude at the given zoom (0 at the top).
     */
    static double worldY(double latitude, float zoom) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return y * worldSize(zoom);
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double size = worldSize(zoom);
        double lng = x / size * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        double cx = worldX(camera.target.longitude, camera.zoom);
        double cy = worldY(camera.target.latitude, camera.zoom);
        double x = worldX(latLng.longitude, camera.zoom) - cx + width / 2.0;
        double y = worldY(latLng.latitude, camera.zoom) - cy + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double cx = worldX(camera.target.longitude, camera.zoom);
        double cy = worldY(camera.target.latitude, camera.zoom);
        return fromWorld(cx + point.x - width / 2.0, cy + point.y - height / 2.0, camera.zoom);
    }

    /**
     * Metres covered by one screen pixel at the given latitude and zoom.
     */
    static float metersPerPixel(double latitude, float zoom) {
        return (float) (Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137.0 / worldSize(zoom));
    }
}
