/*
 * Holds a single public int, bindCode, which is read straight from the field.
 */
package com.torsanor.app.bean;

public class SnsBind extends BaseBean {
    public int bindCode;
}
