/*
 * Holds one tag from the config with its title and colour, plus the filter's checked and enabled
 * flags; equality and hashing use the id alone.
 */
package com.torsanor.app.bean;

import com.torsanor.app.ui.charging.filter.CheckableItem;

/**
 * A spot label from the app config. The hash code is the tag id, so checked tags join to their ids.
 */
public class SpotTag extends BaseBean implements CheckableItem {
    private int id;
    private String title;
    private String color;
    /** Picked by the user in the filters; not sent by the server. */
    private boolean checked;
    /** Usable unless the config switches it off (then shown greyed out). */
    private boolean enabled = true;

    public SpotTag() {
    }

    /**
     * Sets only the id; since equality ignores everything else, this tag equals the config tag
     * with that id and can be used to look it up in sets of tags.
     */
    public SpotTag(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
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

    /**
     * Flipping the flag leaves the hash code as it was.
     */
    @Override
    public void toggle() {
        checked = !checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((SpotTag) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
