/*
 * Read-only deposit state. status is a raw int code, and balanceMargin is a long in cents, so
 * 10000 means 100.00.
 */
package com.torsanor.app.bean;

/**
 * The user's deposit: its status and the amount paid (cents).
 */
public class MarginInfo extends BaseBean {
    private int status;
    private long balanceMargin;
    /** Why the last refund of the deposit failed; null when none is on record. */
    private String failReason;

    public int getStatus() {
        return status;
    }

    public long getBalanceMargin() {
        return balanceMargin;
    }

    public String getFailReason() {
        return failReason;
    }
}
