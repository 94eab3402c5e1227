package com.torsanor.app.bean;

public class CouponBean extends BaseBean {
}
