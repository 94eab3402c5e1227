package com.torsanor.app.bean;

public class TimelineCategory extends BaseBean {
}
