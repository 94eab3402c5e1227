/*
 * Stand-in for AMap search SDK's PoiResult (com.amap.api.services.poisearch): the SDK asks AMap's
 * servers, which can't be reached here. One page of the stand-in PoiSearch's places. Only the
 * members the app calls.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    private final List<PoiItem> pois;

    PoiResult(List<PoiItem> pois) {
        this.pois = pois;
    }

    public ArrayList<PoiItem> getPois() {
        return new ArrayList<>(pois);
    }
}
