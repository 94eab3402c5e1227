package com.torsanor.app.bean;

public class MarginRecord extends BaseBean {
}
