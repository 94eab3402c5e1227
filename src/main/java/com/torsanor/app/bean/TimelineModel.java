package com.torsanor.app.bean;

public class TimelineModel extends BaseBean {
}
