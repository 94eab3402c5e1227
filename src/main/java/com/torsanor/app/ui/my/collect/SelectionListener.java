/*
 * Callback the adapter calls after a row's checked state flips.
 */
package com.torsanor.app.ui.my.collect;

public interface SelectionListener
{
    void updateSelection();
}
