/*
 * Holds an int type and a String icon, readable only through getters; nothing in this class sets
 * them.
 */
package com.torsanor.app.bean;

public class UserFlag extends BaseBean {
    private int type;
    private String icon;

    public int getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }
}
