package com.torsanor.app.bean;

public class OrderChargingInfo extends BaseBean {
}
