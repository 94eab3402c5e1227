package com.torsanor.app.bean;

public class Pager extends BaseBean {
}
