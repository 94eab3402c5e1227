/*
 * Computes drive routes through AMapNavi, draws them, and samples points along a computed path.
 * calculateAndDraw registers a one-shot listener through calculateRoute. On success it builds a
 * RouteOverLay with transparent markers and reports it through RouteCalculateCallback. On failure
 * it shows a dialog whose retry button repeats the whole call. samplePoints and pointAtDistance
 * walk the path's coordinate list and add up point-to-point distances until they pass a target.
 */
package com.torsanor.app.ui.route;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.torsanor.app.R;
import com.torsanor.app.ui.charging.map.MapNavigator;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.List;

class RouteCalculator {
    /**
     * The sampling interval: 30 km expressed in metres, which intervalKm turns back into 30.
     */
    private static double intervalMeters() {
        return 30 * 1000;
    }

    static int intervalKm() {
        return (int) (intervalMeters() / 1000);
    }

    /**
     * Truncates to whole kilometres; for example, 45678 m gives 45.
     */
    static int distanceKm(double sourceMeters, double remainingMeters, int index, int count) {
        double distance = safeDistance(sourceMeters, remainingMeters, index, count);
        return (int) (distance / 1000);
    }

    /**
     * The result is remainingMeters / count * 1.2^(halfCount - |halfCount - index|), so the factor
     * is 1 at index 0 and peaks at the middle index. Example: count 4, index 2 gives an exponent
     * of 2 and a factor of 1.44, so 100000 m gives 36000 m. safeMin only feeds the log, so
     * sourceMeters does not change the result. count must be nonzero.
     */
    private static double safeDistance(double sourceMeters, double remainingMeters, int index, int count) {
        int halfCount = count / 2;
        double safeMin = Math.min(sourceMeters, remainingMeters);
        double result = remainingMeters / count * Math.pow(1.2, halfCount - Math.abs(halfCount - index));
        log("safe distance: " + safeMin + " result --> " + result);
        return result;
    }

    // 调试日志，当前不输出
    private static void log(String msg) {
    }

    /**
     * Returns at most one point per target from intervalIndices(scope). If the path ends before
     * the later targets are reached, it returns fewer points than there are targets.
     */
    static List<LatLng> samplePoints(AMapNaviPath naviPath, int scope) {
        List<Integer> intervals = intervalIndices(scope);
        int countIntervals = intervals.size();
        List<LatLng> result = new ArrayList<>();
        if (countIntervals == 0) {
            return result;
        }
        // Targets are in kilometres and become metres here. result.size() indexes the next unmet
        // target.
        double target = intervals.get(result.size()) * 1000;
        List<NaviLatLng> coordList = naviPath.getCoordList();
        double distance = 0;
        int i = 0;
        NaviLatLng lastPoint = naviPath.getStartPoint();
        for (NaviLatLng coord : coordList) {
            // i is incremented before the test, so the 1st, 3rd, 5th… coordinates are skipped.
            // Distance is measured from the start point through every second coordinate.
            if (1 == ++i % 2) {
                continue;
            }
            distance += (double) MapNavigator.calculateNaviDistance(lastPoint, coord);
            // The strict comparison means the chosen coordinate lies just past the target. A
            // single coordinate can satisfy only one target, even if the step spans two.
            if (distance > target) {
                LatLng point = new LatLng(coord.getLatitude(), coord.getLongitude());
                result.add(point);
                if (result.size() == countIntervals) {
                    break;
                } else {
                    target = intervals.get(result.size()) * 1000;
                }
            }
            lastPoint = coord;
        }
        return result;
    }

    /**
     * Builds ascending targets of scope minus multiples of 30 and drops the smallest. Trace for
     * scope 100: 70, 40 and 10 are built, then 10 is removed, giving [40, 70]. Scope 60 gives
     * [30]. Any scope below 60 gives an empty list.
     */
    private static List<Integer> intervalIndices(int scope) {
        List<Integer> intervals = new ArrayList<>();
        int intervalKm = intervalKm();
        if (scope >= intervalKm) {
            int preEnd = scope;
            do {
                preEnd -= intervalKm;
                intervals.add(0, preEnd);
            } while (preEnd >= intervalKm);

            // The first element is always below intervalKm, and may be 0, so it is removed.
            intervals.remove(0);
        }
        return intervals;
    }

    public static void calculateRoute(AMapNavi aMapNavi, LatLng startPoint, LatLng endPoint, List<NaviLatLng> throughPoints, int strategy, AMapNaviListener aMapNaviListener) {
        List<NaviLatLng> startList = new ArrayList<>(1);
        startList.add(new NaviLatLng(startPoint.latitude, startPoint.longitude));
        List<NaviLatLng> endList = new ArrayList<>(1);
        endList.add(new NaviLatLng(endPoint.latitude, endPoint.longitude));
        // The listener is set before the calculation starts, so its result callbacks reach it.
        aMapNavi.setAMapNaviListener(aMapNaviListener);
        aMapNavi.calculateDriveRoute(startList, endList, throughPoints, strategy);
    }

    interface RouteCalculateCallback {
        void onCalculateRouteFail();

        void onRouteDrawn(AMapNaviPath naviPath, RouteOverLay routeOverLay, LatLng startPoint, LatLng endPoint, List<NaviLatLng> throughPoints);
    }

    /**
     * Uses span 1, so every coordinate counts toward the distance.
     */
    static LatLng pointAtDistance(AMapNaviPath naviPath, double meters) {
        double pathDistance = naviPath.getAllLength();
        log("准备采用逐段路径导航点计算方式");
        return findPointAtDistance(naviPath, meters, 1);
    }

    /**
     * Returns the first counted coordinate whose cumulative distance from the start strictly
     * exceeds targetDistance, or null if the path is shorter. With span n, only every nth
     * coordinate is counted.
     */
    private static LatLng findPointAtDistance(AMapNaviPath naviPath, double targetDistance, int span) {
        List<NaviLatLng> coordList = naviPath.getCoordList();
        int i = 0;
        double distance = 0;
        NaviLatLng laststPoint = naviPath.getStartPoint();
        for (NaviLatLng coord : coordList) {
            if (0 != (++i % span)) {
                continue;
            }
            distance += MapNavigator.calculateNaviDistance(laststPoint, coord);
            if (distance > targetDistance) {//找到
                log("找到符合条件的导航点");
                return new LatLng(coord.getLatitude(), coord.getLongitude());
            }
            laststPoint = coord;
        }
        log("没有找到符合条件的导航点");
        return null;
    }

    static void calculateAndDraw(final Activity activity, final AMap map, final AMapNavi aMapNavi, final LatLng start, final LatLng end, final List<NaviLatLng> throughPoints, final int strategy, final RouteCalculateCallback callback) {
        calculateRoute(aMapNavi, start, end, throughPoints, strategy, new NaviRouteListener() {
            @Override
            public void onCalculateFailed() {
                // The listener removes itself in both outcomes, so a retry's new listener is the
                // only one left from this flow.
                aMapNavi.removeAMapNaviListener(this);
                if (callback != null) {
                    callback.onCalculateRouteFail();
                }
                ConfirmDialog.showDialogCancelable(activity, false, "很遗憾！", "获取路径信息失败", "退出", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                        activity.onBackPressed();
                    }
                }, "重试", new DialogListeners.DialogClickListener() {
                    @Override
                    public void onClick(final DialogPlus dialog, View view) {
                        // Retrying repeats the calculation with the same arguments and a fresh
                        // listener, then closes the dialog.
                        calculateAndDraw(activity, map, aMapNavi, start, end, throughPoints, strategy, callback);
                        dialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void onCalculateRouteSuccess() {
                aMapNavi.removeAMapNaviListener(this);
                AMapNaviPath naviPath = aMapNavi.getNaviPath();
                RouteOverlayOptions routeOverlayOptions = new RouteOverlayOptions();
                // The selected-route image draws the normal route. Start, end and waypoint bitmaps
                // are transparent and traffic colouring is off, so only the plain line appears.
                routeOverlayOptions.setNormalRoute(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_nav_route_selected));
                RouteOverLay routeOverLay = new RouteOverLay(map, naviPath, activity);
                routeOverLay.setRouteOverlayOptions(routeOverlayOptions);
                routeOverLay.setAMapNaviPath(naviPath);
                routeOverLay.setEndPointBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_transparent));
                routeOverLay.setStartPointBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_transparent));
                routeOverLay.setWayPointBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_transparent));
                routeOverLay.setTrafficLine(false);
                routeOverLay.addToMap();
                if (callback != null) {
                    // Hands the caller the computed path and its overlay together with the
                    // original inputs.
                    callback.onRouteDrawn(naviPath, routeOverLay, start, end, throughPoints);
                }
            }
        });
    }
}
