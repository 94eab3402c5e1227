package com.torsanor.app.bean;

public class DeviceInfo extends BaseBean {

    public static class DeviceInterface extends BaseBean {
    }
}
