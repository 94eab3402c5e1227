/*
 * Describes one item a user can buy to top up: its id, label and price.
 */
package com.torsanor.app.bean;

/**
 * A recharge product; salePrice is in cents, as text.
 */
public class PayProduct extends BaseBean {
    private String id;
    private String subject;
    /**
     * Text, not a number, so "990" means 9.90 and must be parsed before any arithmetic.
     */
    private String salePrice;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getSalePrice() {
        return salePrice;
    }
}
