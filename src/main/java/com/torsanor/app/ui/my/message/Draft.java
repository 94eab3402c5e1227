/*
 * Plain serializable value for one chat's unsent text, together with the other user's id, icon and
 * name and a ctime. Only the id and the text can be read back through getters.
 */
package com.torsanor.app.ui.my.message;

import java.io.Serializable;

/**
 * Unsent text of a chat, kept per other user (CacheStore, PrefKeys.DRAFT_KEY) and handed back to
 * the chat list as the "chatDraft" result.
 */
public class Draft implements Serializable {
    /**
     * The other user's id, the key a draft is kept under.
     */
    private String otherUserId;
    private String otherUserIcon;
    private String otherUserName;
    private String draftContent;
    private long ctime;

    public String getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public void setOtherUserIcon(String otherUserIcon) {
        this.otherUserIcon = otherUserIcon;
    }

    public void setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public void setDraftContent(String draftContent) {
        this.draftContent = draftContent;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
