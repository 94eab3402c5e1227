package com.torsanor.app.bean;

public class PlugShare extends BaseBean {
}
