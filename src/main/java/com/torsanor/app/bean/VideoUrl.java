package com.torsanor.app.bean;

public class VideoUrl extends BaseBean {
}
