package com.torsanor.app.bean;

public class SpotTag extends BaseBean {
}
