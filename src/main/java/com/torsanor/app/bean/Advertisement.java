package com.torsanor.app.bean;

public class Advertisement extends BaseBean {
}
