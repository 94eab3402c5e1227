package com.torsanor.app.bean;

public class SpotOperationTypeInfo extends BaseBean {
}
