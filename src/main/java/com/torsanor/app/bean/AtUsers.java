package com.torsanor.app.bean;

public class AtUsers extends BaseBean {
}
