/*
 * A single-method listener that a charger dialog calls when its timer runs out.
 */
package com.torsanor.app.ui.charging.charger;

/**
 * Runs when a timed charger dialog (connecting, unlocking, starting) runs out without an answer.
 */
public interface ActionCallback {
    void onTimeout();
}
