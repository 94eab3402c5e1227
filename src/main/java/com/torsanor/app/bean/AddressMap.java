package com.torsanor.app.bean;

public class AddressMap extends BaseBean {
}
