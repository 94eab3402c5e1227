package com.torsanor.app.bean;

public class ChargingParkingArea extends BaseBean {
}
