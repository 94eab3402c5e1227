/*
 * Carries an operator's display and contact details as plain mutable fields, each with a setter.
 * Identity rests only on operatorKey: equals and hashCode ignore every other field. Two details
 * with the same key but different names therefore count as one operator in sets and maps. hashCode
 * goes through BaseBean.idHash, so numeric keys hash to their own value.
 */
package com.torsanor.app.bean;

/**
 * An operator as the app config lists it. Equal when the operator keys are; the hash code is the numeric key, so checked operators join to their keys.
 */
public class ChargingOperatorDetail extends BaseBean {
    private String operatorKey;
    private String name;
    private String logo;
    private String icon;
    private String appLink;
    private String serviceDesc;
    private String servicePhone;
    private boolean thirdParty;

    public String getOperatorKey() {
        return operatorKey;
    }

    public void setOperatorKey(String operatorKey) {
        this.operatorKey = operatorKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public boolean isThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(boolean thirdParty) {
        this.thirdParty = thirdParty;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, unlike AppNotify's getClass check, lets a subclass instance equal a base
        // instance with the same key.
        if (!(o instanceof ChargingOperatorDetail)) return false;
        ChargingOperatorDetail that = (ChargingOperatorDetail) o;
        // Two null keys are equal, which matches idHash returning 0 for null.
        return operatorKey != null ? operatorKey.equals(that.operatorKey) : that.operatorKey == null;
    }

    @Override
    public int hashCode() {
        // For example, key "305" hashes to 305 and key "abc" to "abc".hashCode(); equal keys
        // always give equal hashes. Changing operatorKey while the object sits in a HashSet or
        // HashMap changes its hash, so the key must be set before insertion.
        return BaseBean.idHash(operatorKey);
    }
}
