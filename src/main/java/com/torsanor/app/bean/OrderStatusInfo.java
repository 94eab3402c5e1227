package com.torsanor.app.bean;

public class OrderStatusInfo extends BaseBean {
}
