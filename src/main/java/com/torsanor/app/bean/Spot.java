package com.torsanor.app.bean;

public class Spot extends BaseBean {

    public static class SpotSimpleInfo extends BaseBean {
    }
}
