package com.torsanor.app.bean;

public class UpdateData extends BaseBean {
}
