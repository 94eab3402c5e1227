package com.torsanor.app.bean;

public class FollowNotice extends BaseBean {
}
