/*
 * Narrows the route result callbacks to two no-argument methods and drops the route ids and the
 * error code; concrete subclasses still implement every other callback of the listener.
 */
package com.torsanor.app.ui.route;

import com.amap.api.navi.AMapNaviListener;

/**
 * A navigation listener that only cares whether a route calculation succeeded.
 */
abstract class NaviRouteListener implements AMapNaviListener {

    public abstract void onCalculateFailed();

    public abstract void onCalculateRouteSuccess();

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        onCalculateRouteSuccess();
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        onCalculateFailed();
    }

    /**
     * Route planning never starts guidance.
     */
    @Override
    public void onStartNavi(int naviType) {
    }
}
