/*
 * Carries a user id with three whole-number amounts for a charge: the actual price, the discount
 * money and the coupon money, exposed through getters only.
 */
package com.torsanor.app.bean;

public class ActualPriceBean extends BaseBean {

    private String userId;
    private int actualPrice;
    private int discountMoney;
    private int couponMoney;

    public String getUserId() {
        return userId;
    }

    public int getActualPrice() {
        return actualPrice;
    }

    public int getDiscountMoney() {
        return discountMoney;
    }

    public int getCouponMoney() {
        return couponMoney;
    }
}
