/*
 * Stand-in for the AMap location SDK. The served SDK locates through its own servers (network
 * positioning and reverse geocoding) and device radios, none of which can be reached here; this
 * one takes fixes from the platform LocationManager (GPS and network providers) and hands them on
 * as AMapLocation. Only the members the app calls.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

/**
 * A fix with the address fields the SDK fills by reverse geocoding: a fix made from a platform
 * one takes the province, city, district and codes of the nearest place the search stand-in knows
 * (com.amap.api.services.core.Places) within 50 km; otherwise they stay as set.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    private static final double REGION_RADIUS = 50000;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String adCode;
    private String address;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
        LatLonPoint point = new LatLonPoint(location.getLatitude(), location.getLongitude());
        Places.Place nearest = null;
        for (Places.Place place : Places.all()) {
            double distance = Places.distance(point, place.point);
            if (distance <= REGION_RADIUS && (nearest == null || distance < Places.distance(point, nearest.point))) {
                nearest = place;
            }
        }
        // Only the region fields come from the nearest place; address stays null unless set, while
        // the SDK, with addresses on by default, also fills it with a reverse-geocoded street
        // address.
        if (nearest != null) {
            province = nearest.province;
            city = nearest.city;
            district = nearest.district;
            cityCode = nearest.cityCode;
            adCode = nearest.adCode;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
