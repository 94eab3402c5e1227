package com.torsanor.app.bean;

public class UserChatSession extends BaseBean {
}
