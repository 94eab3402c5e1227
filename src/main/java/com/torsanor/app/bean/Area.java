/*
 * A mutable calling code and name. Unlike AppConfig.Country, the code is an int, so leading zeros
 * cannot be kept.
 */
package com.torsanor.app.bean;

/**
 * A phone area (country calling code).
 */
public class Area extends BaseBean {
    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
