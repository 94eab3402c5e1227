/*
 * A read-only deposit entry. flag gives the direction and status is a separate int code, so an
 * outgoing entry can carry any status. value is a long in cents, so 500 means 5.00.
 */
package com.torsanor.app.bean;

/**
 * A deposit change: flag 2 is money out; value in cents.
 */
public class MarginRecord extends BaseBean {
    private String subject;
    private String channelDesc;
    private int flag;
    private int status;
    private long ctime;
    private long value;

    public String getSubject() {
        return subject;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public int getFlag() {
        return flag;
    }

    public int getStatus() {
        return status;
    }

    public long getCtime() {
        return ctime;
    }

    public long getValue() {
        return value;
    }
}
