package com.torsanor.app.bean;

public class UserChatMessage extends BaseBean {

    public static class Media extends BaseBean {
    }
}
