package com.torsanor.app.bean;

public class Order extends BaseBean {
}
