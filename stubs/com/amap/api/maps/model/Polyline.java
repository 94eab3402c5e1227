/*
 * Stand-in for AMap 3D map SDK's Polyline overlay (native map SDK, can't run on the JVM): kept in
 * the stand-in map's memory and drawn by the map view.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final Circle.Overlays owner;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private boolean removed;

    public Polyline(Circle.Overlays owner, PolylineOptions options) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            owner.onOverlayRemoved(this);
        }
    }
}
