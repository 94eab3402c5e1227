/*
 * Read-only, with getters only, so the fields are filled from outside; power arrives as text
 * rather than a number.
 */
package com.torsanor.app.bean;

/**
 * A charger model: its power text and speed type.
 */
public class ChargingDevice extends BaseBean {
    private String powerDesc;
    private int spotType;

    public String getPowerDesc() {
        return powerDesc;
    }

    public int getSpotType() {
        return spotType;
    }
}
