/*
 * Extends Address with coordinates, a street address, an extra address line and an area code. The
 * AMap constructor copies one fix's coordinates, administrative names, address and adCode.
 * addressExt is not read from the fix and stays null until set. adCode has no setter, so outside
 * that constructor it keeps whatever value it arrived with.
 */
package com.torsanor.app.bean;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

/**
 * A position with its address parts (from AMap or entered by the user).
 */
public class Location extends Address {
    private double latitude;
    private double longitude;
    private String address;
    private String addressExt;
    private String adCode;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressExt() {
        return addressExt;
    }

    public void setAddressExt(String addressExt) {
        this.addressExt = addressExt;
    }

    public String getAdCode() {
        return adCode;
    }

    public Location() {
    }

    /**
     * location must not be null, because its fields are read without a check.
     */
    public Location(AMapLocation location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        // The administrative names go through Address's setters because those fields are private
        // there.
        setProvince(location.getProvince());
        setCity(location.getCity());
        setDistrict(location.getDistrict());
        this.address = location.getAddress();
        this.adCode = location.getAdCode();
    }

    public LatLng getLatLng() {
        // Builds a new LatLng on every call, so changing latitude later does not affect one
        // already returned.
        return new LatLng(latitude, longitude);
    }

    /**
     * True while no position has been set (both coordinates 0).
     */
    public boolean isNull() {
        // Exact comparison with 0. A default-constructed Location reads as null, while one with
        // only latitude set does not.
        return latitude == 0 && longitude == 0;
    }
}
