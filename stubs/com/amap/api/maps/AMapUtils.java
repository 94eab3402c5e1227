/*
 * Stand-in for AMap 3D map SDK's AMapUtils (native map SDK, can't run on the JVM). Distances are
 * computed for real (haversine on the WGS-84 mean radius); opening the AMap app goes through its
 * published androidamap:// URI.
 */
package com.amap.api.maps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;

public final class AMapUtils {
    private static final double EARTH_RADIUS = 6371008.8;
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    private AMapUtils() {
    }

    /**
     * Great-circle distance between two points in metres.
     */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a))));
    }

    /**
     * Starts navigation to the target in the AMap app; fails when the app is not installed.
     */
    public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
        try {
            context.getPackageManager().getPackageInfo(AMAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AMapException(AMapException.ERROR_NOT_AVAILABLE);
        }
        LatLng target = para.getTargetPoint();
        Uri uri = Uri.parse("androidamap://navi?sourceApplication=" + context.getPackageName()
                + "&lat=" + target.latitude + "&lon=" + target.longitude
                + "&dev=0&style=" + para.getNaviStyle());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(AMAP_PACKAGE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
