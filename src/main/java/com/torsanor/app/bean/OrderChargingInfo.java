/*
 * Carries the live readings of an order that is charging. Only calcFeeIng has a setter, so a newer
 * status can change the fee mode on the object already held.
 */
package com.torsanor.app.bean;

/**
 * Live state of a running charge: isDC 1 for direct current, the battery level, and 0 in calcFeeIng while the fee runs by parking time.
 */
public class OrderChargingInfo extends BaseBean {
    private int isDC;
    private int currentSoc;
    private int calcFeeIng;

    public int getIsDC() {
        return isDC;
    }

    public int getCurrentSoc() {
        return currentSoc;
    }

    public int getCalcFeeIng() {
        return calcFeeIng;
    }

    public void setCalcFeeIng(int calcFeeIng) {
        this.calcFeeIng = calcFeeIng;
    }
}
