package com.torsanor.app.bean;

public class Banner extends BaseBean {
}
