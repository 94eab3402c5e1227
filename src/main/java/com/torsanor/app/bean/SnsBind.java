package com.torsanor.app.bean;

public class SnsBind extends BaseBean {
    public String bindCode;
}
