/*
 * Lets a container ask the page it shows to jump its list back to the start.
 */
package com.torsanor.app.ui.community;

/**
 * A community page whose list can be brought back to its first row.
 */
public interface Scrollable {

    void scrollToTop();
}
