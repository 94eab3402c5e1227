package com.torsanor.app.bean;

public class TimelineCategory extends BaseBean {
    public String name;
    public int postNumber;
}
