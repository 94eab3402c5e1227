/*
 * Stand-in for AMap navigation SDK's AMapNaviListener (native navigation SDK, can't run on the
 * JVM). Only the callbacks the stand-in AMapNavi makes.
 */
package com.amap.api.navi;

public interface AMapNaviListener {
    void onCalculateRouteSuccess(int[] routeIds);

    void onCalculateRouteFailure(int errorCode);

    void onStartNavi(int naviType);
}
