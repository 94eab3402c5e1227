package com.torsanor.app.bean;

public class AccountUser extends BaseBean {
}
