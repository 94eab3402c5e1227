/*
 * Wraps a Spot with a mutable checked flag so it can be used wherever android.widget.Checkable is
 * expected. Equality and hash code depend only on the wrapped spot, so two wrappers of equal spots
 * are equal whatever their checked state.
 */
package com.torsanor.app.ui.route;

import android.widget.Checkable;

import com.torsanor.app.bean.Spot;

public class CheckableSpot implements Checkable {
    private Spot spot;
    private boolean checked = false;

    public CheckableSpot(Spot spot) {
        this.spot = spot;
    }

    public Spot getSpot() {
        return spot;
    }

    public void setSpot(Spot spot) {
        this.spot = spot;
    }

    @Override
    public int hashCode() {
        // A null spot hashes to 0, which matches equals treating two null spots as equal.
        return spot != null ? spot.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CheckableSpot that = (CheckableSpot) o;

        return spot != null ? spot.equals(that.spot) : that.spot == null;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean b) {
        this.checked = b;
    }

    @Override
    public void toggle() {
        this.checked = !this.checked;
    }
}
