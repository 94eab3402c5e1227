package com.torsanor.app.bean;

public class OrderStatusInfo extends BaseBean {
    /** The order's status code; OrderStatusUtils tells which codes are active. */
    private int status;
    /** 0 while the fee still runs by parking time. */
    private int calcFeeIng;
    /** The spot the order runs at; the parking page marks its spot's order. */
    private String spotId;
    /** The charger the order runs on; compared with a scanned charger's id. */
    private String chargerId;
    /** The server's hint for a charger that did not start in time; may be blank. */
    private String timeoutTip;

    public int getStatus() {
        return status;
    }

    public int getCalcFeeIng() {
        return calcFeeIng;
    }

    public String getSpotId() {
        return spotId;
    }

    public String getChargerId() {
        return chargerId;
    }

    public String getTimeoutTip() {
        return timeoutTip;
    }
}
