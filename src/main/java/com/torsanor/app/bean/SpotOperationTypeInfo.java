/*
 * Holds one operation type from the config, its name and two marker images, together with the
 * filter's checked flag and the config's enabled flag. Equality and hashing use only the type, so
 * two objects with the same type are one item in sets and maps whatever their other fields hold.
 */
package com.torsanor.app.bean;

import com.torsanor.app.ui.charging.filter.CheckableItem;

/**
 * An operation type from the app config (a bit value) with its map marker images. The hash code is the type.
 */
public class SpotOperationTypeInfo extends BaseBean implements CheckableItem {
    private int type;
    private String name;
    private String annotationImage;
    private String annotationBackgroundImage;
    /** Picked by the user in the filters; not sent by the server. */
    private boolean checked;
    /** Usable unless the config switches it off (then shown greyed out). */
    private boolean enabled = true;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAnnotationImage() {
        return annotationImage;
    }

    public String getAnnotationBackgroundImage() {
        return annotationBackgroundImage;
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

    /**
     * getClass is compared, so an instance of a subclass never equals one of this class, even with
     * the same type.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return type == ((SpotOperationTypeInfo) o).type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
