package com.torsanor.app.ui.charging.panel;

/**
 * A page of the spot panel's pager: reloads when the panel's spot is refreshed.
 */
public interface PanelCallback {
    void refresh();
}
