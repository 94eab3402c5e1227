/*
 * Stand-in for AMap search SDK's RegeocodeQuery (com.amap.api.services.geocoder): the SDK asks
 * AMap's servers, which can't be reached here. The point and the radius in metres (the
 * coordinate type is taken and not needed: the stand-in's places are in AMap's own coordinates).
 * Only the members the app and the stand-in call.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    LatLonPoint getPoint() {
        return point;
    }

    float getRadius() {
        return radius;
    }
}
