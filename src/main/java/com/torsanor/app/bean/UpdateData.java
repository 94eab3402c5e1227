/*
 * Public-field answer with no logic; a missing updateType stays 0, which reads as no update.
 */
package com.torsanor.app.bean;

/**
 * The update check's answer: updateType 0 none, 1 forced, 2 optional.
 */
public class UpdateData extends BaseBean {
    public int updateType;
    public String content;
    public String url;
}
