package com.torsanor.app.bean;

public class CollectAndShareData extends BaseBean {
}
