/*
 * Stand-in for AMap 3D map SDK's AMapOptions (native map SDK, can't run on the JVM): the starting
 * camera of a map view created in code.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class AMapOptions {
    private CameraPosition camera;

    public AMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }
}
