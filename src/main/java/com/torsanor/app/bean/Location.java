package com.torsanor.app.bean;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;

/**
 * A position with its address parts (from AMap or entered by the user).
 */
public class Location extends BaseBean {
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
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

    public Location(AMapLocation location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.province = location.getProvince();
        this.city = location.getCity();
        this.district = location.getDistrict();
        this.address = location.getAddress();
        this.adCode = location.getAdCode();
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * True while no position has been set (both coordinates 0).
     */
    public boolean isNull() {
        return latitude == 0 && longitude == 0;
    }
}
