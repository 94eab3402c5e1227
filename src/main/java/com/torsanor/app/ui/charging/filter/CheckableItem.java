/*
 * Marks list items that can be checked, adding nothing to Checkable.
 */
package com.torsanor.app.ui.charging.filter;

import android.widget.Checkable;

public interface CheckableItem extends Checkable {
}
