/*
 * Map helpers shared by the map screens: straight-line distances between two points, readable
 * duration text, a navigation chooser, conversion of a point into another coordinate system, and
 * zoom levels for the six search distances. Everything is static and keeps no state. The chooser
 * hands the destination to the in-app navigation screen, the AMap app, or the Baidu app; for Baidu
 * it converts both points with toBd09 first, and when an app is missing it opens the app market.
 */
package com.torsanor.app.ui.charging.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.amap.api.navi.model.NaviLatLng;
import com.torsanor.app.ui.charging.nav.NaviActivity;
import com.torsanor.app.ui.dialog.SelectNaviDialog;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.net.URISyntaxException;

/**
 * 地图工具
 */
public class MapNavigator {

    /**
     * 计算两点间直线距离，单位为米
     */
    public static double calculateDistance(LatLng start, LatLng end) {
        return AMapUtils.calculateLineDistance(start, end);
    }

    /**
     * 计算两点间直线距离，单位为米
     */
    public static float calculateNaviDistance(NaviLatLng start, NaviLatLng end) {
        double lon1 = start.getLongitude();
        double lat1 = start.getLatitude();
        double lon2 = end.getLongitude();
        double lat2 = end.getLatitude();
        float distance;
        double x, y, out;
        // Identical points return 0 directly without any trigonometry.
        if (lon1 == lon2 && lat1 == lat2) {
            return 0;
        }
        // Each coordinate is multiplied by the same constant before the trigonometric steps.
        lon1 = lon1 * 0.01745329251994329;
        lat1 = lat1 * 0.01745329251994329;
        lon2 = lon2 * 0.01745329251994329;
        lat2 = lat2 * 0.01745329251994329;
        double[] vec1 = new double[3];
        double[] vec2 = new double[3];
        // These cos and sin products give a vector of length 1, since x²+y²+z² =
        // cos²lat·(cos²lon+sin²lon)+sin²lat = 1.
        x = Math.cos(lon1) * Math.cos(lat1);
        y = Math.sin(lon1) * Math.cos(lat1);
        double z = Math.sin(lat1);
        vec1[0] = x;
        vec1[1] = y;
        vec1[2] = z;
        x = Math.cos(lon2) * Math.cos(lat2);
        y = Math.sin(lon2) * Math.cos(lat2);
        z = Math.sin(lat2);
        vec2[0] = x;
        vec2[1] = y;
        vec2[2] = z;
        // The straight distance between two unit vectors, which lies between 0 and 2.
        out = Math.sqrt((vec1[0] - vec2[0]) * (vec1[0] - vec2[0]) + (vec1[1] - vec2[1]) * (vec1[1] - vec2[1])
                + (vec1[2] - vec2[2]) * (vec1[2] - vec2[2]));
        // A chord of length c between unit vectors spans an angle of 2·asin(c/2), so asin(out/2)
        // is half that angle; it is multiplied by a constant and returned as a float.
        distance = (float) (Math.asin(out / 2) * 12742001.5798544);
        return distance;
    }

    public static String formatDuration(int duration) {
        // Input is seconds and the test is strict: 3725 gives 1小时2分钟, exactly 3600 gives 60分钟, and
        // 45 gives 45秒.
        if (duration > 3600) {
            int hour = duration / 3600;
            int minute = duration % 3600 / 60;
            return hour + "小时" + minute + "分钟";
        } else if (duration >= 60) {
            return duration / 60 + "分钟";
        } else {
            return duration + "秒";
        }
    }

    public static void showNaviChooser(final Activity context, final LatLng origin, final LatLng destination, final String name) {
        SelectNaviDialog.show(context, name, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                // The clicked position picks the route: 0 the in-app navigation screen, 1 the AMap
                // app, 2 the Baidu app; any other position does nothing.
                switch (position) {
                    case 0: {
                        Bundle b = new Bundle();
                        // Origin is optional; when it is null the start keys are left out of the
                        // bundle.
                        if (origin != null) {
                            b.putDouble("startlnt", origin.latitude);
                            b.putDouble("startlng", origin.longitude);
                        }
                        b.putDouble("endlnt", destination.latitude);
                        b.putDouble("endlng", destination.longitude);
                        Intent intent = new Intent(context, NaviActivity.class);
                        intent.putExtras(b);
                        ActivityNavigator.startIntent(context, intent);
                        break;
                    }
                    case 1:
                        try {
                            NaviPara par = new NaviPara();
                            par.setTargetPoint(destination);
                            AMapUtils.openAMapNavi(par, context);
                        } catch (AMapException e) {
                            // If AMap cannot open navigation, the app market page for that package
                            // is opened instead.
                            FileUtils.openAppMarket(context, "com.autonavi.minimap");
                        }
                        break;
                    case 2:
                        if (FileUtils.isAppInstalled(context, "com.baidu.BaiduMap")) {
                            LatLng baiduOrigin;
                            if (origin == null) {
                                // Without an origin the Baidu URI gets (0, 0) instead of a
                                // converted point.
                                baiduOrigin = new LatLng(0, 0);
                            } else {
                                baiduOrigin = toBd09(origin);
                            }
                            // Both points go through toBd09 because the Baidu URI takes its points
                            // in that system.
                            LatLng baiduDestination = toBd09(destination);
                            Intent intent = null;
                            try {
                                // Each point is written latitude first, then longitude, with %f
                                // formatting.
                                String uri = String.format("intent://map/direction?origin=%f,%f&destination=%f,%f&mode=driving&src=%s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                                        baiduOrigin.latitude,
                                        baiduOrigin.longitude,
                                        baiduDestination.latitude,
                                        baiduDestination.longitude,
                                        "demoapp");
                                intent = Intent.parseUri(uri, 0);
                            } catch (URISyntaxException e) {
                                LogUtils.warn(e);
                            }
                            context.startActivity(intent);
                        } else {
                            FileUtils.openAppMarket(context, "com.baidu.BaiduMap");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 转换为百度地图坐标
     */
    public static LatLng toBd09(LatLng latLng) {
        double lng = latLng.longitude;
        double lat = latLng.latitude;
        // The point is turned into a radius and an angle with small sine and cosine adjustments,
        // then turned back into x and y with fixed offsets added.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * 52.35987755982988);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * 52.35987755982988);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lon);
    }

    /**
     * Only the six selector distances have a zoom; any other value returns 0.
     */
    public static float zoomForDistance(int distance) {
        float zoom = 0;
        switch (distance) {
            case 1:
                zoom = 14.8f;
                break;
            case 3:
                zoom = 13.3f;
                break;
            case 10:
                zoom = 11.6f;
                break;
            case 30:
                zoom = 10f;
                break;
            case 50:
                zoom = 9.3f;
                break;
            case 100:
                zoom = 8.3f;
                break;
            default:
                break;
        }
        return zoom;
    }

}
