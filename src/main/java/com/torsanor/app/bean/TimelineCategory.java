/*
 * Public-field timeline category; postNumber stays 0 and the strings null when absent from the
 * data.
 */
package com.torsanor.app.bean;

public class TimelineCategory extends BaseBean {
    public String id;
    /** The city (or province) the category covers, for the location timeline. */
    public String cityCode;
    public String name;
    public int postNumber;
}
