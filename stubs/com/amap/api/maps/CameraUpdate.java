/*
 * Stand-in for AMap 3D map SDK's CameraUpdate (native map SDK, can't run on the JVM): a change of
 * the camera, applied by the stand-in AMap.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    /**
     * The camera after this update, for a map view of the given size in pixels.
     */
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
