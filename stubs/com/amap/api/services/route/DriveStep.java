/*
 * Stand-in for AMap search SDK's DriveStep (com.amap.api.services.route): the SDK plans routes on
 * AMap's servers, which can't be reached here. One straight leg of a planned path as its sampled
 * points and the instruction for it. Only the members the route overlay stand-in calls.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> polyline;
    private final String instruction;

    DriveStep(List<LatLonPoint> polyline, String instruction) {
        this.polyline = polyline;
        this.instruction = instruction;
    }

    public String getInstruction() {
        return instruction;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
