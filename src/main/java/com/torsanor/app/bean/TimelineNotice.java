/*
 * Read-only notice record with getters only, filled from parsed data. The AccountUser author and a
 * full SocialModel come with it, but the root item arrives only as a SocialModelSummary.
 * rootDeleted is an int flag kept as it came.
 */
package com.torsanor.app.bean;

/**
 * A notice about the user's own items (a like, a comment, an @).
 */
public class TimelineNotice extends BaseBean {
    private int actionType;
    private String noticeContent;
    private long ctime;
    private int rootDeleted;
    private AccountUser author;
    private SocialModel actionModel;
    private SocialModelSummary rootModel;

    public int getActionType() {
        return actionType;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public long getCtime() {
        return ctime;
    }

    public int getRootDeleted() {
        return rootDeleted;
    }

    public AccountUser getAuthor() {
        return author;
    }

    public SocialModel getActionModel() {
        return actionModel;
    }

    public SocialModelSummary getRootModel() {
        return rootModel;
    }
}
