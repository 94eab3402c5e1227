/*
 * Keeps a place as latitude and longitude plus a located flag, because 0,0 alone cannot mark an
 * unset place. The set methods fill the place from an AMap POI, an app Location or another
 * Address, and clear empties it. All of them keep type, distance and checked, so an entry keeps
 * its role and settings while its place changes. clone gives a shallow copy.
 */
package com.torsanor.app.ui.charging;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.torsanor.app.bean.Location;

import java.io.Serializable;

/**
 * A place spots are searched around: the user's position (type 1, "附近") or a chosen target
 * (type 2, "目的地"), with a radius in kilometres and whether it is the selected choice.
 */
public class Address implements Serializable, Cloneable {
    public static final int TYPE_AROUND = 1;
    public static final int TYPE_TARGET = 2;

    /**
     * Fixed at construction; nothing checks that it is TYPE_AROUND or TYPE_TARGET.
     */
    private final int type;
    /**
     * Tells a real position apart from the 0,0 stored when none is known; getLocation relies on
     * it.
     */
    private boolean located;
    private double latitude;
    private double longitude;
    private String address;
    private int distance;
    private boolean checked;

    public Address(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void set(PoiItem poi) {
        LatLonPoint point = poi.getLatLonPoint();
        // A POI without a point keeps its title but clears the position.
        located = point != null;
        latitude = point == null ? 0 : point.getLatitude();
        longitude = point == null ? 0 : point.getLongitude();
        address = poi.getTitle();
    }

    public void set(Location location) {
        LatLng latLng = location.getLatLng();
        // The same rule as for a POI: no LatLng means not located, with the address text still
        // taken.
        located = latLng != null;
        latitude = latLng == null ? 0 : latLng.latitude;
        longitude = latLng == null ? 0 : latLng.longitude;
        address = location.getAddress();
    }

    /**
     * Copies the place (position and text) of another address; type, radius and check stay.
     */
    public void set(Address other) {
        located = other.located;
        latitude = other.latitude;
        longitude = other.longitude;
        address = other.address;
    }

    /**
     * Forgets the place; type, radius and check stay.
     */
    public void clear() {
        located = false;
        latitude = 0;
        longitude = 0;
        address = null;
    }

    /**
     * The position, or null when no place is set.
     */
    public LatLng getLocation() {
        // Builds a new LatLng on each call, so changes to it never reach the stored fields.
        return located ? new LatLng(latitude, longitude) : null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Radius in kilometres.
     */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public Address clone() {
        try {
            // Every field is a primitive or a String, so the shallow copy from Object.clone shares
            // nothing that can change.
            return (Address) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
