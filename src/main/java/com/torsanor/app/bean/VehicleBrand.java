/*
 * A car brand for filter lists. It is checkable through android.widget.Checkable and sortable so
 * the user's own cars come first. Equality and hashing use codeBit alone, so brands rebuilt from a
 * joined code-bit string match the full ones from the server.
 */
package com.torsanor.app.bean;

import android.widget.Checkable;
import java.util.List;

/**
 * A car brand with its models. The hash code is the numeric code bit, so checked brands join to their code bits.
 */
public class VehicleBrand extends BaseBean implements Checkable, Comparable<VehicleBrand> {
    private String id;
    private String name;
    private String icon;
    private String codeBit;
    /**
     * Read by compareTo to put the user's own cars first; setMyCar lets the client mark it.
     */
    private boolean myCar;
    private List<VehicleModel> vehicleModels;
    /** Picked by the user in the filters; not sent by the server. */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCodeBit() {
        return codeBit;
    }

    public void setCodeBit(String codeBit) {
        this.codeBit = codeBit;
    }

    public boolean isMyCar() {
        return myCar;
    }

    public void setMyCar(boolean myCar) {
        this.myCar = myCar;
    }

    public List<VehicleModel> getVehicleModels() {
        return vehicleModels;
    }

    public void setVehicleModels(List<VehicleModel> vehicleModels) {
        this.vehicleModels = vehicleModels;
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
        // Flips the client-side selection that isChecked and setChecked share.
        checked = !checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so an instance of a subclass never equals a VehicleBrand.
        if (o == null || getClass() != o.getClass()) return false;
        VehicleBrand that = (VehicleBrand) o;
        // Only codeBit counts: brands with the same code bit but other names or checked state are
        // equal, and two with null code bits are equal too.
        return codeBit != null ? codeBit.equals(that.codeBit) : that.codeBit == null;
    }

    @Override
    public int hashCode() {
        // Reads codeBit alone, as equals does, so brands that are equal hash alike in sets and
        // maps.
        return BaseBean.idHash(codeBit);
    }

    /**
     * The user's own cars sort first, so each group stays together under its header; the order
     * within a group is kept (the list sort is stable).
     */
    @Override
    public int compareTo(VehicleBrand other) {
        // this.myCar true, other.myCar false gives 0 − 1 = −1, so this sorts first; equal flags
        // give 0.
        return (other.myCar ? 1 : 0) - (myCar ? 1 : 0);
    }
}
