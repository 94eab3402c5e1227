package com.torsanor.app.bean;

public class Area extends BaseBean {
}
