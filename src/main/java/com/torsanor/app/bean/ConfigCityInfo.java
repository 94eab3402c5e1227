package com.torsanor.app.bean;

public class ConfigCityInfo extends BaseBean {
}
