package com.torsanor.app.bean;

public class SystemNotice extends BaseBean {
}
