package com.torsanor.app.bean;

public class ShareStationInfo extends BaseBean {
}
