package com.torsanor.app.bean;

public class ChargingOperator extends BaseBean {
}
