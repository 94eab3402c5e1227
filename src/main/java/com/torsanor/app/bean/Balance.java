/*
 * Holds an account balance: the amount and frozen amount as doubles, a long integration count, and
 * two values of the empty nested Bloc type. Every field has a getter and setter except
 * discountRate, which has only a getter.
 */
package com.torsanor.app.bean;

public class Balance extends BaseBean {

    private double amount;
    private Bloc bloc;
    private Bloc discountRate;
    private double freezeAmount;
    private long integration;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getIntegration() {
        return integration;
    }

    public void setIntegration(long integration) {
        this.integration = integration;
    }

    /**
     * Declares no members of its own.
     */
    public static class Bloc extends BaseBean {
    }

    public double getFreezeAmount() {
        return freezeAmount;
    }

    public void setFreezeAmount(double freezeAmount) {
        this.freezeAmount = freezeAmount;
    }

    public Bloc getBloc() {
        return bloc;
    }

    public void setBloc(Bloc bloc) {
        this.bloc = bloc;
    }

    public Bloc getDiscountRate() {
        return discountRate;
    }
}
