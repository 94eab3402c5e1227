/*
 * Single callback reporting whether a filter is opening or closing.
 */
package com.torsanor.app.ui.charging.filter;

public interface FilterToggleListener {
    void onToggle(boolean open);
}
