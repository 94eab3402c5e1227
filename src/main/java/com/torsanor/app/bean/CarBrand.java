package com.torsanor.app.bean;

public class CarBrand extends BaseBean {
}
