package com.torsanor.app.bean;

public class AppConfig extends BaseBean {

    public static class Country extends BaseBean {
    }
}
