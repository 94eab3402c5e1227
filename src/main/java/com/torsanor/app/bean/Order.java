/*
 * Holds one charging order as a reply describes it, as plain data with no logic: who and what the
 * order is, its status and times, its money, and three nested parts. OrderSpot says where it
 * charges, OrderChargingInfo how the charge is going, and the OrderFee list what it is billed for.
 * Only status, mtime and the fee list have setters, so code holding an order can move these three
 * without building a new one. Every other field only has a getter here.
 */
package com.torsanor.app.bean;

import java.util.List;

/**
 * A charging order. Amounts are in cents, times in unix seconds; refreshTime is the polling interval in seconds.
 */
public class Order extends BaseBean {
    private String orderId;
    /**
     * An int code rather than an enum. It is one of the three fields code can change in place
     * after the order is filled.
     */
    private int status;
    private long ctime;
    private long startTime;
    private long curTime;
    private long refreshTime;
    /**
     * Has a setter but no getter in this class, so nothing here reads it back.
     */
    private long mtime;
    /**
     * amount, originalAmount and discount are all long cents, so a 12.50 charge is 1250. Nothing
     * here ties the three together or checks them.
     */
    private long amount;
    private long originalAmount;
    private long discount;
    /**
     * isfree, hasDiscount, hasCloudDiscount and isCommented are int flags, not booleans, so
     * callers compare them against numbers.
     */
    private int isfree;
    private int hasDiscount;
    private int hasCloudDiscount;
    private int isCommented;
    private String pinCode;
    private String timeoutTip;
    private String noticeString;
    private String chargelogDesc;
    private OrderSpot orderSpot;
    private OrderChargingInfo chargingInfo;
    /**
     * Null until filled. setOrderFees stores the list reference it is given without copying it.
     */
    private List<OrderFee> orderFees;

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCtime() {
        return ctime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getCurTime() {
        return curTime;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public long getAmount() {
        return amount;
    }

    public long getOriginalAmount() {
        return originalAmount;
    }

    public long getDiscount() {
        return discount;
    }

    public int getIsfree() {
        return isfree;
    }

    public int getHasDiscount() {
        return hasDiscount;
    }

    public int getHasCloudDiscount() {
        return hasCloudDiscount;
    }

    public int getIsCommented() {
        return isCommented;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getTimeoutTip() {
        return timeoutTip;
    }

    public String getNoticeString() {
        return noticeString;
    }

    public String getChargelogDesc() {
        return chargelogDesc;
    }

    public OrderSpot getOrderSpot() {
        return orderSpot;
    }

    public OrderChargingInfo getChargingInfo() {
        return chargingInfo;
    }

    public List<OrderFee> getOrderFees() {
        return orderFees;
    }

    public void setOrderFees(List<OrderFee> orderFees) {
        this.orderFees = orderFees;
    }
}
