/*
 * Stand-in for AMap search SDK's RouteSearch (com.amap.api.services.route): the SDK plans routes on
 * AMap's servers, which can't be reached here. calculateDriveRoute plans one path of straight legs
 * through the start, the passed-by points and the end, each leg a step sampled every kilometre,
 * its length measured for real (great-circle) and its time at an assumed average of 60 km/h, as
 * the navigation stand-in (com.amap.api.navi) does. Only the members the app calls; it calls the
 * blocking calculateDriveRoute on a worker thread.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    private static final double SAMPLE_METERS = 1000;
    private static final double AVERAGE_SPEED_MPS = 60 * 1000 / 3600.0;

    public RouteSearch(Context context) {
    }

    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) throws AMapException {
        if (query == null || query.fromAndTo == null || query.fromAndTo.from == null || query.fromAndTo.to == null) {
            throw new AMapException("起点或终点坐标非法");
        }
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(query.fromAndTo.from);
        if (query.passedByPoints != null) {
            stops.addAll(query.passedByPoints);
        }
        stops.add(query.fromAndTo.to);
        List<DriveStep> steps = new ArrayList<>();
        double length = 0;
        for (int i = 1; i < stops.size(); i++) {
            LatLonPoint a = stops.get(i - 1);
            LatLonPoint b = stops.get(i);
            double leg = Places.distance(a, b);
            int parts = Math.max(1, (int) Math.ceil(leg / SAMPLE_METERS));
            List<LatLonPoint> polyline = new ArrayList<>();
            for (int p = 0; p <= parts; p++) {
                double f = (double) p / parts;
                polyline.add(new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                        a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f));
            }
            // Every step's instruction here is "go straight" plus the leg's rounded metres, so a
            // 2499.6 m leg gives 直行2500米; the SDK's steps carry turn-by-turn instructions along
            // real roads.
            steps.add(new DriveStep(polyline, "直行" + Math.round(leg) + "米"));
            length += leg;
        }
        DrivePath path = new DrivePath((float) length, Math.round(length / AVERAGE_SPEED_MPS), steps);
        return new DriveRouteResult(Collections.singletonList(path));
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        /**
         * The mode, avoidPolygons and avoidRoad arguments are ignored here, so every query gets
         * the same straight path; the SDK plans by the chosen driving strategy and keeps clear of
         * the given areas and road.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }
}
