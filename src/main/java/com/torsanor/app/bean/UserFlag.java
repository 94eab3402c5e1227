package com.torsanor.app.bean;

public class UserFlag extends BaseBean {
}
