/*
 * Stand-in for AMap search SDK's GeocodeSearch (com.amap.api.services.geocoder): the SDK asks
 * AMap's servers, which can't be reached here. getFromLocation (reverse geocoding) answers with the
 * nearest of the stand-in's invented places (core.Places): its full address when it lies within
 * the query's radius; farther out only its province, city and district (the address is then just
 * the region), and nothing beyond 50 km, as for a point the SDK can't place. Only the members the
 * app calls; it calls the blocking getFromLocation on a worker thread.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final double REGION_RADIUS = 50000;

    public GeocodeSearch(Context context) {
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) {
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        Places.Place nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Places.Place place : Places.all()) {
            double distance = Places.distance(query.getPoint(), place.point);
            if (distance < nearestDistance) {
                nearest = place;
                nearestDistance = distance;
            }
        }
        if (nearest == null || nearestDistance > REGION_RADIUS) {
            return new RegeocodeAddress("", "", "", "");
        }
        String region = nearest.province + nearest.city + nearest.district;
        return new RegeocodeAddress(nearest.province, nearest.city, nearest.district,
                nearestDistance <= query.getRadius() ? nearest.getFormatAddress() : region);
    }
}
