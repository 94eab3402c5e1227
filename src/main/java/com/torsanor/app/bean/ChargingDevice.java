package com.torsanor.app.bean;

public class ChargingDevice extends BaseBean {
}
