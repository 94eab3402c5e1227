/*
 * Stand-in for AMap 3D map SDK's NaviPara (native map SDK, can't run on the JVM): the target and
 * style handed to the AMap app by AMapUtils.openAMapNavi.
 */
package com.amap.api.maps.model;

public final class NaviPara {
    private LatLng targetPoint;
    private int naviStyle;

    public void setTargetPoint(LatLng targetPoint) {
        this.targetPoint = targetPoint;
    }

    public LatLng getTargetPoint() {
        return targetPoint;
    }

    public void setNaviStyle(int naviStyle) {
        this.naviStyle = naviStyle;
    }

    public int getNaviStyle() {
        return naviStyle;
    }
}
