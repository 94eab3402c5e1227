package com.torsanor.app.bean;

public class ServiceData extends BaseBean {
}
