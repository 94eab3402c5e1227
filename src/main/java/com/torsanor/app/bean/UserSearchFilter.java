package com.torsanor.app.bean;

public class UserSearchFilter extends BaseBean {
}
