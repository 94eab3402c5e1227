package com.torsanor.app.bean;

public class UserVehicleRecord extends BaseBean {
}
