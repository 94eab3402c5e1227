/*
 * Holds a place's three administrative names as plain mutable fields. Location extends it and
 * fills them through these setters from an AMap fix.
 */
package com.torsanor.app.bean;

/**
 * A place by its administrative names: province, city and district (those below the level found
 * stay null).
 */
public class Address extends BaseBean {
    private String province;
    private String city;
    private String district;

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
}
