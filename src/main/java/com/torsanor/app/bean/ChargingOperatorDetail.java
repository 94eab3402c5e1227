package com.torsanor.app.bean;

public class ChargingOperatorDetail extends BaseBean {
}
