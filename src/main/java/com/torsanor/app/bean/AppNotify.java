package com.torsanor.app.bean;

public class AppNotify extends BaseBean {
}
