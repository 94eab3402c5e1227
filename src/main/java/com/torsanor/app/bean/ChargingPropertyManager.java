package com.torsanor.app.bean;

public class ChargingPropertyManager extends BaseBean {
}
