package com.torsanor.app.bean;

public class UserBonusRecord extends BaseBean {
}
