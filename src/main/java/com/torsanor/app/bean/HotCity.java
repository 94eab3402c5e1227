/*
 * A filter city that is also an Android Checkable, so a list can tick it through isChecked,
 * setChecked and toggle. national() builds the whole-country entry with code -1 and name "全国". The
 * checked flag starts false on every new instance.
 */
package com.torsanor.app.bean;

import android.widget.Checkable;

/**
 * A city to filter by; code -1 stands for the whole country.
 */
public class HotCity extends BaseBean implements Checkable {
    private int code;
    private String name;
    /** Picked by the user in the filters; not sent by the server. */
    private boolean checked;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The whole-country entry.
     */
    public static HotCity national() {
        HotCity city = new HotCity();
        city.code = -1;
        city.name = "全国";
        return city;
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
        // Flips the flag, for example from false to true. No listener is notified, since the class
        // holds no view.
        checked = !checked;
    }
}
