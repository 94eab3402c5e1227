/*
 * Callback contract for handing a picked map place to a listener.
 */
package com.torsanor.app.ui.searchAddress;

import com.amap.api.services.core.PoiItem;

/**
 * Told when the user picks a place from the address search results.
 */
public interface PoiSelectListener {
    void onPoiSelected(PoiItem poiItem);
}
