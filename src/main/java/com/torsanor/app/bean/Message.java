package com.torsanor.app.bean;

public class Message extends BaseBean {
}
