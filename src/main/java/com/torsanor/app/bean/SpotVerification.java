/*
 * Holds one owner's charge report for a spot: the car brand id, the verifier's name and user id,
 * the report time and the outcome.
 */
package com.torsanor.app.bean;

/**
 * A car owner's report that their car charged (or not) at a spot; succeed is 1 or 0.
 */
public class SpotVerification extends BaseBean {
    private String brandId;
    private String verifierName;
    private String verifierUserId;
    private long verifyTime;
    private int succeed;

    public String getBrandId() {
        return brandId;
    }

    public String getVerifierName() {
        return verifierName;
    }

    public String getVerifierUserId() {
        return verifierUserId;
    }

    public long getVerifyTime() {
        return verifyTime;
    }

    /**
     * Returns the int, not a boolean, despite its is prefix; compare it with 1.
     */
    public int isSucceed() {
        return succeed;
    }
}
