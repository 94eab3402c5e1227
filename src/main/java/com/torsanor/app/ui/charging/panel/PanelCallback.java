package com.torsanor.app.ui.charging.panel;

/**
 * Single no-argument action with no result, usually written as an anonymous class.
 */
public interface PanelCallback {
    void run();
}
