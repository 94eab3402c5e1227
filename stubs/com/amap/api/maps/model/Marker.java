/*
 * Stand-in for AMap 3D map SDK's Marker (native map SDK, can't run on the JVM). The marker lives in
 * the stand-in map's memory and is drawn by the map view as a plain shape.
 */
package com.amap.api.maps.model;

/**
 * A point on the map with an icon, a title, an attached object and an optional info window.
 */
public final class Marker {
    private static int nextId;

    private final String id;
    private final Owner owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float zIndex;
    private int infoWindowOffsetX;
    private int infoWindowOffsetY;
    private boolean visible;
    private boolean draggable;
    private Object object;
    private boolean removed;

    /**
     * The map that holds the marker: told about removal and about the info window.
     */
    public interface Owner {
        void onMarkerRemoved(Marker marker);

        void onInfoWindowChanged(Marker marker, boolean shown);

        void onMarkerChanged(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    public Marker(Owner owner, MarkerOptions options) {
        this.id = "Marker" + (nextId++);
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.zIndex = options.zIndex;
        this.infoWindowOffsetX = options.infoWindowOffsetX;
        this.infoWindowOffsetY = options.infoWindowOffsetY;
        this.visible = options.visible;
        this.draggable = options.draggable;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        owner.onMarkerChanged(this);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        owner.onMarkerChanged(this);
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    public int getInfoWindowOffsetX() {
        return infoWindowOffsetX;
    }

    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        owner.onMarkerChanged(this);
    }

    public boolean isDraggable() {
        return draggable;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        if (!removed) {
            owner.onInfoWindowChanged(this, true);
        }
    }

    public void hideInfoWindow() {
        if (!removed) {
            owner.onInfoWindowChanged(this, false);
        }
    }

    public boolean isInfoWindowShown() {
        return !removed && owner.isInfoWindowShown(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (!removed) {
            owner.onInfoWindowChanged(this, false);
            removed = true;
            owner.onMarkerRemoved(this);
        }
    }
}
