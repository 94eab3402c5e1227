package com.torsanor.app.bean;

public class SocialModelSummary extends BaseBean {
}
