package com.torsanor.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's payment ledger (the charge service's side): the charges created for the payment
 * SDKs and whether the payment service has reported them paid. A charge is unpaid until the
 * payment service's notice arrives (/pingpp/notify); the listeners then learn of it (a product is
 * delivered, an H5 booking is marked paid). Every method is synchronized: requests arrive on
 * several threads.
 */
final class Payments {

    static final class Charge {
        String orderNo;
        String accountId;
        /** The product or H5 order paid for. */
        String productId;
        String subject;
        /** The coupon an order's charge is paid with, null when none. */
        String couponId;
        /** In cents. */
        long amount;
        String channel;
        boolean paid;
        long ctime;
        long paidTime;
    }

    /** Told of each charge when it becomes paid. */
    interface PaidListener {
        void paid(Charge charge);
    }

    private final Map<String, Charge> charges = new LinkedHashMap<>();
    private final List<PaidListener> listeners = new ArrayList<>();
    private int nextCharge = 1;

    synchronized Charge create(String accountId, String productId, String subject, long amount, String channel) {
        Charge charge = new Charge();
        charge.ctime = System.currentTimeMillis();
        charge.orderNo = String.format("P%d%04d", charge.ctime / 1000, nextCharge++);
        charge.accountId = accountId;
        charge.productId = productId;
        charge.subject = subject;
        charge.amount = amount;
        charge.channel = channel;
        charges.put(charge.orderNo, charge);
        return charge;
    }

    synchronized Charge charge(String orderNo) {
        return orderNo == null ? null : charges.get(orderNo);
    }

    /** The account's charges, oldest first. */
    synchronized List<Charge> charges(String accountId) {
        List<Charge> out = new ArrayList<>();
        for (Charge c : charges.values()) {
            if (c.accountId.equals(accountId)) {
                out.add(c);
            }
        }
        return out;
    }

    synchronized void addPaidListener(PaidListener listener) {
        listeners.add(listener);
    }

    /**
     * The payment service reports the charge paid with this amount: marks it paid once (a repeated
     * notice changes nothing) and tells the listeners. False for an unknown charge or another amount.
     */
    boolean markPaid(String orderNo, long amount) {
        Charge charge;
        List<PaidListener> toTell;
        synchronized (this) {
            charge = charges.get(orderNo);
            if (charge == null || charge.amount != amount) {
                return false;
            }
            if (charge.paid) {
                return true;
            }
            charge.paid = true;
            charge.paidTime = System.currentTimeMillis();
            toTell = new ArrayList<>(listeners);
        }
        for (PaidListener l : toTell) {
            l.paid(charge);
        }
        return true;
    }
}
