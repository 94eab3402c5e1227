/*
 * Stand-in for AMap 3D map SDK's CameraUpdateFactory (native map SDK, can't run on the JVM). Only
 * the members the app calls; fitting bounds computes the zoom for real.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, current.zoom + amount, current.tilt, current.bearing);
            }
        };
    }

    /**
     * Centres the bounds and picks the largest zoom at which they fit in the view less the padding
     * on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                double spanX = Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0);
                double spanY = Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0);
                double availableX = Math.max(1, width - 2 * padding);
                double availableY = Math.max(1, height - 2 * padding);
                float zoom = AMap.MAX_ZOOM;
                if (spanX > 0 || spanY > 0) {
                    double scale = Math.min(spanX > 0 ? availableX / spanX : Double.MAX_VALUE,
                            spanY > 0 ? availableY / spanY : Double.MAX_VALUE);
                    zoom = (float) (Math.log(scale) / Math.log(2));
                }
                double cx = (Projection.worldX(bounds.southwest.longitude, 0) + Projection.worldX(bounds.northeast.longitude, 0)) / 2;
                double cy = (Projection.worldY(bounds.southwest.latitude, 0) + Projection.worldY(bounds.northeast.latitude, 0)) / 2;
                LatLng center = Projection.fromWorld(cx, cy, 0);
                return new CameraPosition(center, zoom, current.tilt, current.bearing);
            }
        };
    }
}
