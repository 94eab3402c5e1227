package com.torsanor.app.bean;

public class ProvinceCategory extends BaseBean {
}
