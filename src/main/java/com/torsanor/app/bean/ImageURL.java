package com.torsanor.app.bean;

public class ImageURL extends BaseBean {
}
