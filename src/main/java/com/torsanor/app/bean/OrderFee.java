/*
 * One line of an order's bill: a label, a text for the quantity, and the charged and original
 * amounts.
 */
package com.torsanor.app.bean;

/**
 * One fee item of an order (amounts in cents).
 */
public class OrderFee extends BaseBean {
    private String name;
    private String numberDesc;
    /**
     * Boxed Long, so an amount left out of the reply is null. Unboxing it without a check throws
     * NullPointerException.
     */
    private Long amount;
    private Long originalAmount;

    public String getName() {
        return name;
    }

    public String getNumberDesc() {
        return numberDesc;
    }

    public Long getAmount() {
        return amount;
    }

    public Long getOriginalAmount() {
        return originalAmount;
    }
}
