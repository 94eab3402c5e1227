package com.torsanor.app.bean;

public class PropertyType extends BaseBean {

    public static class Data extends BaseBean {
    }
}
