package com.torsanor.app.bean;

/**
 * A phone area (country calling code).
 */
public class Area extends BaseBean {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
