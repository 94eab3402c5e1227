/*
 * A read-only balance entry with no setters. Amounts are long cents, so 1250 stands for 12.50.
 */
package com.torsanor.app.bean;

/**
 * A balance change: flag 2 is money out; channel is how it was paid; amounts in cents.
 */
public class BalanceRecord extends BaseBean {
    private String subject;
    private int flag;
    private String channel;
    private long ctime;
    private long originalAmount;

    public String getSubject() {
        return subject;
    }

    public int getFlag() {
        return flag;
    }

    public String getChannel() {
        return channel;
    }

    public long getCtime() {
        return ctime;
    }

    public long getOriginalAmount() {
        return originalAmount;
    }
}
