/*
 * Holds one charging speed type and its short name, plus the filter's checked and enabled flags;
 * equality and hashing use the type alone.
 */
package com.torsanor.app.bean;

import com.torsanor.app.ui.charging.filter.CheckableItem;

/**
 * A charging speed type from the app config (a bit value). The hash code is the type, so checked types OR together.
 */
public class SpotTypeInfo extends BaseBean implements CheckableItem {
    private int type;
    private String shortName;
    /** Picked by the user in the filters; not sent by the server. */
    private boolean checked;
    /** Usable unless the config switches it off (then shown greyed out). */
    private boolean enabled = true;

    public int getType() {
        return type;
    }

    /**
     * The type is also the hash code, so changing it on an item already held in a hash set, or
     * used as a map key, leaves it filed under the old value where it is no longer found; set it
     * before storing.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public boolean isEnabled() {
        return enabled;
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

    @Override
    public boolean equals(Object o) {
        // getClass must match exactly, so subclasses never compare equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return type == ((SpotTypeInfo) o).type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
