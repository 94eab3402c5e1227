package com.torsanor.app.bean;

/**
 * The user's deposit: its status and the amount paid (cents).
 */
public class MarginInfo extends BaseBean {
    private int status;
    private long balanceMargin;

    public int getStatus() {
        return status;
    }

    public long getBalanceMargin() {
        return balanceMargin;
    }
}
