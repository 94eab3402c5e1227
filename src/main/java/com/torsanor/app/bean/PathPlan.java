package com.torsanor.app.bean;

public class PathPlan extends BaseBean {
}
