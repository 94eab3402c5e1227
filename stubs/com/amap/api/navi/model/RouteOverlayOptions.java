/*
 * Stand-in for AMap navigation SDK's RouteOverlayOptions (native navigation SDK, can't run on the
 * JVM): the texture of the route line.
 */
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class RouteOverlayOptions {
    private Bitmap normalRoute;

    public void setNormalRoute(Bitmap normalRoute) {
        this.normalRoute = normalRoute;
    }

    public Bitmap getNormalRoute() {
        return normalRoute;
    }
}
