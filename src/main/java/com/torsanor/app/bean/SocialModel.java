package com.torsanor.app.bean;

public class SocialModel extends BaseBean {

    public static class AppRelated extends BaseBean {
    }
}
