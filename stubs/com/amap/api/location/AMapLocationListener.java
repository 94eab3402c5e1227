/*
 * Stand-in for the AMap location SDK. The served SDK locates through its own servers (network
 * positioning and reverse geocoding) and device radios, none of which can be reached here; this
 * one takes fixes from the platform LocationManager (GPS and network providers) and hands them on
 * as AMapLocation. Only the members the app calls.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
