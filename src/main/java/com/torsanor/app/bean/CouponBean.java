/*
 * A read-only coupon. endType decides whether endDays or endTime applies, and the discount arrives
 * as a string rather than a number.
 */
package com.torsanor.app.bean;

/**
 * A coupon: endType 0 counts the days left (endDays), else it ends on endTime (yyyy-MM-dd).
 */
public class CouponBean extends BaseBean {
    private String id;
    private String discountAmount;
    private int endType;
    private int endDays;
    private String endTime;

    public String getId() {
        return id;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public int getEndType() {
        return endType;
    }

    public int getEndDays() {
        return endDays;
    }

    public String getEndTime() {
        return endTime;
    }
}
