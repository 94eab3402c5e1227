package com.torsanor.app.bean;

public class SpotVerification extends BaseBean {
}
