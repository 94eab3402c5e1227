package com.torsanor.app.bean;

public class TimelineNotice extends BaseBean {
}
