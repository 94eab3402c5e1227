package com.torsanor.app.bean;

public class Location extends BaseBean {
}
