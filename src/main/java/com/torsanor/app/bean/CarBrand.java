/*
 * A brand with read-only name and logo plus a checked flag, which is the only state the app
 * changes.
 */
package com.torsanor.app.bean;

public class CarBrand extends BaseBean {
    private String name;
    private String logo;
    private boolean checked;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
