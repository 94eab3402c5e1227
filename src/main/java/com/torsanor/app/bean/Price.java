/*
 * Holds an id and a float price. Only setters exist, so nothing in this class reads the values
 * back.
 */
package com.torsanor.app.bean;

/**
 * A price step of an offline (Bluetooth) order.
 */
public class Price extends BaseBean {
    private int id;
    private float price;

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
