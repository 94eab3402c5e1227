/*
 * Read-only area data. quantity is a stored count, not derived from parkingSpotList, so the two
 * may differ.
 */
package com.torsanor.app.bean;

import java.util.List;

public class ChargingParkingArea extends BaseBean {
    private String parkingAreaId;
    private String name;
    private List<ChargingParkingSpot> parkingSpotList;
    /** How many parking spaces the area has (shown as "N个车位"). */
    private int quantity;

    public String getParkingAreaId() {
        return parkingAreaId;
    }

    public String getName() {
        return name;
    }

    public List<ChargingParkingSpot> getParkingSpotList() {
        return parkingSpotList;
    }

    public int getQuantity() {
        return quantity;
    }
}
