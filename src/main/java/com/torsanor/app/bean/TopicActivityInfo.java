package com.torsanor.app.bean;

public class TopicActivityInfo extends BaseBean {
}
