/*
 * Stand-in for AMap search SDK's DriveRouteResult (com.amap.api.services.route): the SDK plans
 * routes on AMap's servers, which can't be reached here. The paths RouteSearch planned. Only the
 * members the app calls.
 */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
    private final List<DrivePath> paths;

    DriveRouteResult(List<DrivePath> paths) {
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
