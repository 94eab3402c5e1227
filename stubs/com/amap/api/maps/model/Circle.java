/*
 * Stand-in for AMap 3D map SDK's Circle overlay (native map SDK, can't run on the JVM): kept in the
 * stand-in map's memory and drawn by the map view.
 */
package com.amap.api.maps.model;

/**
 * Fill colour, stroke colour and stroke width are fixed when the circle is made, while the SDK's
 * circle can change them after it is added.
 */
public final class Circle {
    private final Overlays owner;
    private LatLng center;
    private double radius;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;
    private boolean removed;

    /**
     * The map that holds overlays: told when one changes or is removed.
     */
    public interface Overlays {
        void onOverlayChanged(Object overlay);

        void onOverlayRemoved(Object overlay);
    }

    public Circle(Overlays owner, CircleOptions options) {
        this.owner = owner;
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        owner.onOverlayChanged(this);
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        owner.onOverlayChanged(this);
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            owner.onOverlayRemoved(this);
        }
    }
}
