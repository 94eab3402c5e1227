/*
 * A mutable pair of the follower and the time. Both fields have setters as well as getters, so it
 * can be filled without deserialization.
 */
package com.torsanor.app.bean;

/**
 * One "new follower" notice (GET /account/myFansNotice): who followed the user, and when
 * (seconds).
 */
public class FollowNotice extends BaseBean {

    private AccountUser author;
    private long ctime;

    public AccountUser getAuthor() {
        return author;
    }

    public void setAuthor(AccountUser author) {
        this.author = author;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
