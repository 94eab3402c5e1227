/*
 * Holds only a plug type code, read through its single getter.
 */
package com.torsanor.app.bean;

public class CollectAndShareData extends BaseBean {
    private int plugType;

    public int getPlugType() {
        return plugType;
    }
}
