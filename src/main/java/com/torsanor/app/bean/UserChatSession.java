package com.torsanor.app.bean;

public class UserChatSession extends BaseBean {
    /** The other side of the conversation. */
    private AccountUser targetUser;

    public AccountUser getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(AccountUser targetUser) {
        this.targetUser = targetUser;
    }
}
