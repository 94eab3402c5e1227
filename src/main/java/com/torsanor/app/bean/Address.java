package com.torsanor.app.bean;

public class Address extends BaseBean {
}
