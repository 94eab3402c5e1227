package com.torsanor.app.bean;

public class AdorableStatus extends BaseBean {
}
