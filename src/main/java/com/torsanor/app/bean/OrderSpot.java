/*
 * Read-only description of the place an order is tied to: the spot and charger ids, the area and
 * parking number, and a few int codes, with no setters.
 */
package com.torsanor.app.bean;

/**
 * Where an order charges: the spot, charger and parking place.
 */
public class OrderSpot extends BaseBean {
    private String spotId;
    private String name;
    private int spotType;
    private String chargerId;
    private String areaName;
    private String parkNo;
    /**
     * parkStatus and showPinCode are int codes, not booleans. Nothing here interprets them, so
     * their meaning lies with the caller.
     */
    private int parkStatus;
    private int showPinCode;
    /**
     * Free text for display, kept as it arrives.
     */
    private String chargeTempDesc;

    public String getSpotId() {
        return spotId;
    }

    public String getName() {
        return name;
    }

    public int getSpotType() {
        return spotType;
    }

    public String getChargerId() {
        return chargerId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getParkNo() {
        return parkNo;
    }

    public int getParkStatus() {
        return parkStatus;
    }

    public int getShowPinCode() {
        return showPinCode;
    }

    public String getChargeTempDesc() {
        return chargeTempDesc;
    }
}
