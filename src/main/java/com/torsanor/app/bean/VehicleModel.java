package com.torsanor.app.bean;

public class VehicleModel extends BaseBean {
}
