package com.torsanor.app.bean;

public class VehicleBrand extends BaseBean {
}
