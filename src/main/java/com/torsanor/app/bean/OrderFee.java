package com.torsanor.app.bean;

public class OrderFee extends BaseBean {
}
