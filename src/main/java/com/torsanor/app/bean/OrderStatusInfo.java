/*
 * Snapshot of one order's status as reported, small enough to compare and replace. Its identity is
 * the order id alone, so equality checks and hashed collections treat two reports of the same
 * order as one entry. mtime lets the holder tell which of two reports is newer. It is built either
 * empty or from all seven values at once, and with no setters a changed status means a new object.
 */
package com.torsanor.app.bean;

public class OrderStatusInfo extends BaseBean {
    /** The order this status belongs to; two infos of one order are equal. */
    private String orderId;
    /** When the server last changed the status (ms); an older push is ignored. */
    private long mtime;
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

    /**
     * Leaves every field at its default: null strings and zero mtime, status and calcFeeIng.
     */
    public OrderStatusInfo() {
    }

    /**
     * A status pushed over MQTT (the fields of PushInfo.OrderStatus).
     */
    public OrderStatusInfo(String orderId, long mtime, int status, int calcFeeIng, String spotId,
                           String chargerId, String timeoutTip) {
        this.orderId = orderId;
        this.mtime = mtime;
        this.status = status;
        this.calcFeeIng = calcFeeIng;
        this.spotId = spotId;
        this.chargerId = chargerId;
        this.timeoutTip = timeoutTip;
    }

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

    public String getOrderId() {
        return orderId;
    }

    public long getMtime() {
        return mtime;
    }

    /**
     * Same order, whatever its status: OrderManager compares a push with the status it holds.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rather than a getClass check, so an instance of a subclass can equal a plain
        // OrderStatusInfo with the same id.
        if (!(o instanceof OrderStatusInfo)) {
            return false;
        }
        String otherId = ((OrderStatusInfo) o).orderId;
        // Null-safe id compare: two infos that both lack an id are equal. Ids "a" and "a" with
        // statuses 1 and 3 are still equal, since status plays no part.
        return orderId == null ? otherId == null : orderId.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Hashes orderId only, through the inherited idHash, so two equal infos always share a
        // hash code.
        return idHash(orderId);
    }
}
