package com.torsanor.app.bean;

public class HotCity extends BaseBean {
}
