/*
 * Read-only points record with getters only; each field stays 0 or null when absent from the
 * parsed data.
 */
package com.torsanor.app.bean;

/**
 * A points change.
 */
public class UserBonusRecord extends BaseBean {
    private String actionDesc;
    private int value;
    private long ctime;

    public String getActionDesc() {
        return actionDesc;
    }

    public int getValue() {
        return value;
    }

    public long getCtime() {
        return ctime;
    }
}
