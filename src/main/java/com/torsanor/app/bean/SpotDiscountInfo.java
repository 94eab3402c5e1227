package com.torsanor.app.bean;

public class SpotDiscountInfo extends BaseBean {
}
