/*
 * Mutable holder for one computed route: its endpoints, navigation path, sampled points, an index
 * and a count. Every getter returns exactly what its setter stored, with no computation.
 * naviPoints has a getter only. Access is package-private except for getNaviPoints.
 */
package com.torsanor.app.ui.route;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

/**
 * 存放计算出来的路径信息
 */
class RouteState {
    private LatLng start;
    private LatLng end;
    private int index;
    private AMapNaviPath path;
    /**
     * Points along the path, as supplied by the caller.
     */
    private List<LatLng> points;
    private int count;

    public List<NaviLatLng> getNaviPoints() {
        return naviPoints;
    }

    private List<NaviLatLng> naviPoints;


    List<LatLng> getPoints() {
        return points;
    }

    void setPoints(List<LatLng> points) {
        this.points = points;
    }

    int getCount() {
        return count;
    }

    void setCount(int count) {
        this.count = count;
    }

    AMapNaviPath getPath() {
        return path;
    }

    void setPath(AMapNaviPath path) {
        this.path = path;
    }

    int getIndex() {
        return index;
    }

    /**
     * The pathIndex argument is stored as index.
     */
    void setIndex(int pathIndex) {
        this.index = pathIndex;
    }

    LatLng getStart() {
        return start;
    }

    void setStart(LatLng start) {
        this.start = start;
    }

    LatLng getEnd() {
        return end;
    }

    void setEnd(LatLng end) {
        this.end = end;
    }
}
