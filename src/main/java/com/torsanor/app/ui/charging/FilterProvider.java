/*
 * Lets a child fragment get the filter its parent owns and shares.
 */
package com.torsanor.app.ui.charging;

/**
 * Supplies the filter a spot list or map queries with. Parents hand theirs to child lists, maps and
 * filter panels.
 */
public interface FilterProvider {
    FilterItem getFilterItem();
}
