/*
 * Holds one planned trip as a serializable bean that the route planner fills through the setters;
 * the cache serializes it, while the calculated navigation paths are carried only in memory.
 */
package com.torsanor.app.ui.route;

import com.amap.api.navi.model.AMapNaviPath;
import com.torsanor.app.bean.PathPlan;
import com.torsanor.app.bean.Spot;

import java.io.Serializable;
import java.util.List;

/**
 * One trip planned in the route planner: where it starts and ends, the car's range, the charging
 * spots picked on the way and the calculated paths. Kept in the cache under
 * PrefKeys.ROUTE_INFO_LIST_KEY until MainActivity uploads it as a PathPlan. The paths are not
 * stored with it (the navigation SDK's paths are not serializable), so the distances are kept
 * alongside them.
 */
public class RouteInfo implements Serializable {
    /**
     * When the trip was planned, in milliseconds.
     */
    private long date;
    /**
     * Start and end of the trip share PathPlan's Place type; either is null until its setter is
     * called.
     */
    private PathPlan.Place origin;
    private PathPlan.Place destination;
    /**
     * The car's range in km.
     */
    private int range;
    /**
     * Charging spots chosen along the way; null until set, and the setter keeps the list it is
     * given rather than a copy.
     */
    private List<Spot> viaSpots;
    /**
     * Both totals are plain ints stored exactly as set, and default to 0 when never set.
     */
    private int distance;
    private int duration;
    /**
     * Plain Integers, so unlike the paths below they are written out with the object.
     */
    private List<Integer> distansList;
    /**
     * transient keeps Java serialization from writing the paths, so a RouteInfo read back from the
     * cache has this field null, and callers must not expect paths after a reload.
     */
    private transient List<AMapNaviPath> aMapNaviPathList;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public PathPlan.Place getOrigin() {
        return origin;
    }

    public void setOrigin(PathPlan.Place origin) {
        this.origin = origin;
    }

    public PathPlan.Place getDestination() {
        return destination;
    }

    public void setDestination(PathPlan.Place destination) {
        this.destination = destination;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public List<Spot> getViaSpots() {
        return viaSpots;
    }

    public void setViaSpots(List<Spot> viaSpots) {
        this.viaSpots = viaSpots;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<Integer> getDistansList() {
        return distansList;
    }

    public void setDistansList(List<Integer> distansList) {
        this.distansList = distansList;
    }

    public List<AMapNaviPath> getAMapNaviPathList() {
        return aMapNaviPathList;
    }

    public void setAMapNaviPathList(List<AMapNaviPath> aMapNaviPathList) {
        this.aMapNaviPathList = aMapNaviPathList;
    }
}
