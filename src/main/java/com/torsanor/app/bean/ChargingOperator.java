/*
 * Links an operator entry at a spot to its full details. operatorDetail starts null and is
 * attached afterwards through its setter, matched by operatorKey. selected is an app-side flag,
 * changed only through its setter, for marking one operator in a list. The fee and payment texts
 * are display strings with no setters.
 */
package com.torsanor.app.bean;

/**
 * An operator at a spot, with its fee and payment texts; the operator's own details come from ChargingOperatorMap.
 */
public class ChargingOperator extends BaseBean {
    private String operatorKey;
    private String chargingFeeDesc;
    private String payTypeDesc;
    private ChargingOperatorDetail operatorDetail;
    private boolean selected;

    public String getOperatorKey() {
        return operatorKey;
    }

    public String getChargingFeeDesc() {
        return chargingFeeDesc;
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public ChargingOperatorDetail getOperatorDetail() {
        return operatorDetail;
    }

    public void setOperatorDetail(ChargingOperatorDetail operatorDetail) {
        this.operatorDetail = operatorDetail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
