package com.torsanor.app.bean;

public class BalanceRecord extends BaseBean {
}
