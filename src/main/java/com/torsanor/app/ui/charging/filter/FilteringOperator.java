/*
 * Checkable copy of a charging operator record that carries a per-operator checked flag for the
 * filter lists. toCheckable wraps each detail through the private copy constructor, and every copy
 * starts unchecked. fromCheckable turns copies back into plain details that carry only name and
 * icon. Equality follows the operator key.
 */
package com.torsanor.app.ui.charging.filter;

import android.widget.Checkable;

import com.torsanor.app.bean.ChargingOperatorDetail;

import java.util.ArrayList;
import java.util.List;

public class FilteringOperator extends ChargingOperatorDetail implements Checkable {

    /**
     * Marked transient, so Java serialization skips it; the overridden getLogo and setLogo read
     * and write this field instead of the parent's.
     */
    private transient String logo;

    private boolean checked = false;

    public FilteringOperator() {
    }

    private FilteringOperator(ChargingOperatorDetail detail) {
        this.setOperatorKey(detail.getOperatorKey());
        this.setAppLink(detail.getAppLink());
        this.setServiceDesc(detail.getServiceDesc());
        this.setServicePhone(detail.getServicePhone());
        this.setThirdParty(detail.isThirdParty());
        this.setName(detail.getName());
        this.setIcon(detail.getIcon());
        // This goes through the overridden setLogo, so the logo lands in this class's transient
        // field.
        this.setLogo(detail.getLogo());
    }

    public static List<FilteringOperator> toCheckable(List<ChargingOperatorDetail> list) {
        List<FilteringOperator> result = new ArrayList<>(list.size());
        for (ChargingOperatorDetail operator : list) {
            result.add(new FilteringOperator(operator));
        }
        return result;
    }

    public static List<ChargingOperatorDetail> fromCheckable(List<FilteringOperator> list) {
        List<ChargingOperatorDetail> result = new ArrayList<>(list.size());
        for (FilteringOperator operator : list) {
            // Only name and icon are copied; the key, app link, phone, description and third-party
            // flag keep ChargingOperatorDetail's defaults.
            ChargingOperatorDetail detail = new ChargingOperatorDetail();
            detail.setName(operator.getName());
            detail.setIcon(operator.getIcon());
            result.add(detail);
        }
        return result;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public void setLogo(String logo) {
        this.logo = logo;
    }

    @Override
    public int hashCode() {
        // Uses the parent's hash, which CheckableUtils treats as the item id.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FilteringOperator filteringOperator = (FilteringOperator) o;

        // Compares operator keys only; a null key on this object throws.
        return getOperatorKey().equals(filteringOperator.getOperatorKey());

    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
    }
}
