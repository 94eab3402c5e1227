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

    public void setCode(int code) {
        this.code = String.valueOf(code);
    }

    public void setName(String name) {
        this.name = name;
    }
}
