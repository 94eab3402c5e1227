package com.torsanor.app.bean;

public class OrderSpot extends BaseBean {
}
