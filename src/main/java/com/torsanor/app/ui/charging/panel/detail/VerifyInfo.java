/*
 * Plain holder for one station error report. The constructor records the signed-in account's id as
 * collectUser, which has no setter, so it reflects who was logged in when the object was built and
 * stays null otherwise. The other fields are set by the forms before sending. ContactOpenFragment,
 * for example, sets only id and type and passes its other values to the request separately.
 */
package com.torsanor.app.ui.charging.panel.detail;

import com.torsanor.app.App;

/**
 * One error report about a station, sent to /api/station/SubmitUpdateError: the station, the
 * kind of report (1 fees and payment, 3 parking areas, 4 location; the forms store it as station id
 * or type), the reporting user and the corrected values. The reporting user is the signed-in
 * account when the report is made.
 */
public class VerifyInfo {

    /**
     * The station identifier that ContactOpenFragment passes as the first argument of the update
     * request.
     */
    private String id;
    private String spotId;
    private int stationId;
    /**
     * ContactOpenFragment sets 2 here and sends it as its decimal string.
     */
    private int type;
    /**
     * Set only in the constructor.
     */
    private String collectUser;
    private String userId;
    private String phone;
    /**
     * Latitude and longitude stay 0.0 when a form never sets them.
     */
    private double latitude;
    private double longitude;
    private String remark;
    private String chargeDetail;
    private String parkingCharge;
    private String payType;

    /**
     * App.isLoggedIn guards the getAccountUser call, so an anonymous report leaves collectUser
     * null.
     */
    public VerifyInfo() {
        if (App.isLoggedIn()) {
            collectUser = App.getAccountUser().getId();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpotId() {
        return spotId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCollectUser() {
        return collectUser;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getChargeDetail() {
        return chargeDetail;
    }

    public void setChargeDetail(String chargeDetail) {
        this.chargeDetail = chargeDetail;
    }

    public String getParkingCharge() {
        return parkingCharge;
    }

    public void setParkingCharge(String parkingCharge) {
        this.parkingCharge = parkingCharge;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
