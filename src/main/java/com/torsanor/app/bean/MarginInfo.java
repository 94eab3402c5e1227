package com.torsanor.app.bean;

public class MarginInfo extends BaseBean {
}
