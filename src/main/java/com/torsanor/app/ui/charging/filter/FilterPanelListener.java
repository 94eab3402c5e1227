/*
 * Adds filter-panel reset and close callbacks to a FilterProvider.
 */
package com.torsanor.app.ui.charging.filter;

import com.torsanor.app.ui.charging.FilterProvider;

public interface FilterPanelListener extends FilterProvider {
    void onFilterReset();

    void onFilterClose();
}
