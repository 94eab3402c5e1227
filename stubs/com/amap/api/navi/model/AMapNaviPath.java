/*
 * Stand-in for AMap navigation SDK's AMapNaviPath (native navigation SDK, can't run on the JVM): a
 * calculated driving path as its coordinates, length and time.
 */
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coordList;
    private final NaviLatLng startPoint;
    private final NaviLatLng endPoint;
    private final List<NaviLatLng> wayPoints;
    private final int allLength;
    private final int allTime;
    private final int strategy;

    public AMapNaviPath(List<NaviLatLng> coordList, NaviLatLng startPoint, NaviLatLng endPoint,
                        List<NaviLatLng> wayPoints, int allLength, int allTime, int strategy) {
        this.coordList = coordList;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.wayPoints = wayPoints == null ? new ArrayList<NaviLatLng>() : wayPoints;
        this.allLength = allLength;
        this.allTime = allTime;
        this.strategy = strategy;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public NaviLatLng getStartPoint() {
        return startPoint;
    }

    public NaviLatLng getEndPoint() {
        return endPoint;
    }

    public List<NaviLatLng> getWayPoint() {
        return wayPoints;
    }

    /**
     * Length in metres.
     */
    public int getAllLength() {
        return allLength;
    }

    /**
     * Time in seconds.
     */
    public int getAllTime() {
        return allTime;
    }

    public int getStrategy() {
        return strategy;
    }
}
