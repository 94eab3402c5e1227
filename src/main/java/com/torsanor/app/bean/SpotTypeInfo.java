package com.torsanor.app.bean;

public class SpotTypeInfo extends BaseBean {
}
