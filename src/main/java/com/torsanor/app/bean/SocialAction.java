package com.torsanor.app.bean;

public class SocialAction extends BaseBean {
}
