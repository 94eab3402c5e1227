/*
 * A conversation with one other user: its id, that user and the last message. getUsersId falls
 * back to the target user's id when the server's usersId is blank.
 */
package com.torsanor.app.bean;

public class UserChatSession extends BaseBean {
    /** The other side of the conversation. */
    private AccountUser targetUser;
    private String sessionId;
    /** Id of the other side as the server sends it with a session. */
    private String usersId;
    /**
     * Last message, kept for the session list; the setter replaces it whole.
     */
    private UserChatMessage lastMessage;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** The other side's id; a session opened from a user card carries only the target user. */
    public String getUsersId() {
        // usersId "" (or null) with a targetUser whose id is "u1" gives "u1". A non-empty usersId
        // always wins, and both missing give null.
        if ((usersId == null || usersId.length() == 0) && targetUser != null) {
            return targetUser.getId();
        }
        return usersId;
    }

    public UserChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(UserChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public AccountUser getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(AccountUser targetUser) {
        this.targetUser = targetUser;
    }
}
