package com.torsanor.app.bean;

public class Price extends BaseBean {
}
