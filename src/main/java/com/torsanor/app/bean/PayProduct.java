package com.torsanor.app.bean;

public class PayProduct extends BaseBean {
}
