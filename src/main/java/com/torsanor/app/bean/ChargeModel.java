/*
 * Pairs an order number with a string-to-string map of payment information; both are plain
 * settable fields with no checks or copying.
 */
package com.torsanor.app.bean;

import java.util.Map;

public class ChargeModel extends BaseBean {

    private String orderNo;
    private Map<String, String> payInfo;

    public Map<String, String> getPayInfo() {
        return payInfo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setPayInfo(Map<String, String> payInfo) {
        this.payInfo = payInfo;
    }
}
