package com.torsanor.app.bean;

public class StationInfo4Commit extends BaseBean {
}
