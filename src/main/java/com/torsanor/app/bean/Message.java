/*
 * Keeps the unread counts as mutable ints. clear copies every count from another message into this
 * one, so one instance can be updated in place without being replaced. hasNewNotify checks every
 * count except letter, which hasLetter reports on its own, so unread letters alone never make
 * hasNewNotify true.
 */
package com.torsanor.app.bean;

/**
 * Unread counts of the message centre: system notices, new spots, fans, timeline, @me, coupons and letters.
 */
public class Message extends BaseBean {
    private int system;
    private int newSpot;
    private int fans;
    private int timeline;
    private int atme;
    private int coupon;
    private int letter;

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getNewSpot() {
        return newSpot;
    }

    public void setNewSpot(int newSpot) {
        this.newSpot = newSpot;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getTimeline() {
        return timeline;
    }

    public void setTimeline(int timeline) {
        this.timeline = timeline;
    }

    public int getAtme() {
        return atme;
    }

    public void setAtme(int atme) {
        this.atme = atme;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public int getLetter() {
        return letter;
    }

    public void setLetter(int letter) {
        this.letter = letter;
    }

    /**
     * Copies every count from the given message.
     */
    public void clear(Message message) {
        this.system = message.system;
        this.newSpot = message.newSpot;
        this.fans = message.fans;
        this.timeline = message.timeline;
        this.atme = message.atme;
        this.coupon = message.coupon;
        this.letter = message.letter;
    }

    public boolean hasNewNotify() {
        // For example, with only letter at 2, this returns false while hasLetter returns true.
        // Negative counts are treated as none.
        return system > 0 || newSpot > 0 || fans > 0 || timeline > 0 || atme > 0 || coupon > 0;
    }

    public boolean hasLetter() {
        return letter > 0;
    }
}
