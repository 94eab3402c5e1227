package com.torsanor.app.bean;

public class CouponListBean extends BaseBean {
}
