package com.torsanor.app.bean;

public class RootBean<T> extends BaseBean {
}
