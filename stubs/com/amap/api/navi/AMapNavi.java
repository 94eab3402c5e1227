/*
 * Stand-in for AMap navigation SDK's AMapNavi (com.amap.api.navi): the SDK plans routes on AMap's
 * servers and guides natively, neither of which can run here. This stand-in plans a path through
 * the start, the way points and the end as straight legs sampled every kilometre, its length
 * measured for real (great-circle) and its time at an assumed average of 60 km/h, and reports the
 * result to the listeners on the main thread as the SDK does. startNavi only records the state.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    /** Error code of the SDK for invalid start or end points. */
    public static final int ERROR_INVALID_POINTS = 6;
    private static final double SAMPLE_METERS = 1000;
    private static final double AVERAGE_SPEED_MPS = 60 * 1000 / 3600.0;

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapNaviPath naviPath;
    private int routeId;
    private int naviType = -1;

    private AMapNavi(Context context) {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context.getApplicationContext());
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        addAMapNaviListener(listener);
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            post(false);
            return false;
        }
        List<NaviLatLng> stops = new ArrayList<>();
        stops.add(from.get(0));
        if (wayPoints != null) {
            stops.addAll(wayPoints);
        }
        stops.add(to.get(0));
        List<NaviLatLng> coords = new ArrayList<>();
        double length = 0;
        coords.add(stops.get(0));
        for (int i = 1; i < stops.size(); i++) {
            NaviLatLng a = stops.get(i - 1);
            NaviLatLng b = stops.get(i);
            double leg = AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                    new LatLng(b.getLatitude(), b.getLongitude()));
            int parts = Math.max(1, (int) Math.ceil(leg / SAMPLE_METERS));
            for (int p = 1; p <= parts; p++) {
                double f = (double) p / parts;
                coords.add(new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                        a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f));
            }
            length += leg;
        }
        // The strategy is only stored on the path. The route is always the same straight legs and
        // the same length and time, whatever the value. In the SDK, the strategy chooses how the
        // route is planned, for example whether to avoid congestion or toll roads.
        naviPath = new AMapNaviPath(coords, from.get(0), to.get(0),
                wayPoints == null ? null : new ArrayList<>(wayPoints),
                (int) Math.round(length), (int) Math.round(length / AVERAGE_SPEED_MPS), strategy);
        routeId++;
        post(true);
        return true;
    }

    private void post(final boolean success) {
        final int id = routeId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    if (success) {
                        listener.onCalculateRouteSuccess(new int[]{id});
                    } else {
                        listener.onCalculateRouteFailure(ERROR_INVALID_POINTS);
                    }
                }
            }
        });
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /**
     * Starts guidance along the calculated path; false when there is none.
     */
    public boolean startNavi(int type) {
        if (naviPath == null) {
            return false;
        }
        naviType = type;
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            listener.onStartNavi(type);
        }
        return true;
    }

    public boolean isNavigating() {
        return naviType >= 0;
    }

    public void stopNavi() {
        naviType = -1;
    }

    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.listeners.clear();
            instance.naviPath = null;
            instance.naviType = -1;
            instance = null;
        }
    }

    public void destroy() {
        destroyInstance();
    }
}
