/*
 * Stand-in for AMap search SDK's DrivePath (com.amap.api.services.route): the SDK plans routes on
 * AMap's servers, which can't be reached here. One planned path: length in metres, time in seconds
 * and its steps. Only the members the app and the route overlay stand-in call.
 */
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final float distance;
    private final long duration;
    private final List<DriveStep> steps;

    DrivePath(float distance, long duration, List<DriveStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
