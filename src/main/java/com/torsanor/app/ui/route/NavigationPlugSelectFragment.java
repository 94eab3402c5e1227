/*
 * onViewCreated sets the first leg, and every drawn route comes back through onRouteDrawn, which
 * the finishing flag steers. A leg result either starts the whole-trip calculation or a search for
 * spots. The whole-trip result ends in returnPathPlan. Picking a candidate records it, moves the
 * leg start and calculates again, so legs repeat until the rest of the way fits. The static
 * createPathPlan turns calculated paths into total and per-leg distances for any caller.
 */
package com.torsanor.app.ui.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.PathPlan;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.charging.map.MapNavigator;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.CacheStore;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Picks the charging stops of a planned trip (argument "route_info", a RouteInfo with origin,
 * destination and range). Leg by leg, the route from the current start to the destination is
 * calculated; when it is longer than the range, spots near the points sampled within the range
 * are offered, and the picked one becomes the next start. When the rest of the way fits the range
 * the whole route through the picked spots is calculated, the trip is cached for upload and
 * returned as a PathPlan under the "path_plan" extra.
 */
public class NavigationPlugSelectFragment extends BaseFragment implements RouteCalculator.RouteCalculateCallback {

    private TextureMapView mapView;
    private TextView tipsView;
    private RouteInfo routeInfo;
    /**
     * Holds the current leg's start and end, its path, the sampled points and their count, and the
     * number of stops picked so far.
     */
    private final RouteState state = new RouteState();
    /**
     * Picked spots in pick order; they become the through points of the whole trip and the via
     * spots of the plan.
     */
    private final List<Spot> selectedSpots = new ArrayList<>();
    /**
     * Backs the candidate list; it is cleared when a spot is picked, so old choices vanish.
     */
    private final List<Spot> candidates = new ArrayList<>();
    /**
     * The candidates' map markers, kept so that they can be removed once a spot is picked.
     */
    private final List<Marker> candidateMarkers = new ArrayList<>();
    /**
     * The route drawn last; it is removed before a new one is kept, so only one route shows.
     */
    private RouteOverLay routeOverLay;
    /**
     * Tells onRouteDrawn whether the result is the whole trip, which is returned, or one leg,
     * which is checked against the range.
     */
    private boolean finishing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // route_info must be given; its origin, destination and range drive every step.
        routeInfo = (RouteInfo) getArguments().getSerializable("route_info");
    }

    @Override
    protected String getPageName() {
        return "选择充电站";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_navigation_plug_select, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        mapView = (TextureMapView) view.findViewById(R.id.map_view);
        // The map view needs the fragment's create, resume, pause and destroy calls passed on, as
        // done here and below.
        mapView.onCreate(savedInstanceState);
        tipsView = (TextView) view.findViewById(R.id.tips);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new CandidateAdapter());
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateWholeRoute();
            }
        });
        // The first leg runs from the origin straight to the destination.
        state.setStart(toLatLng(routeInfo.getOrigin()));
        state.setEnd(toLatLng(routeInfo.getDestination()));
        calculateLeg();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    private static LatLng toLatLng(PathPlan.Place place) {
        return new LatLng(place.getLatitude(), place.getLongitude());
    }

    private void calculateLeg() {
        // Cleared so that the drawn result is judged as a leg, even after a whole-trip attempt.
        finishing = false;
        tipsView.setText("正在计算路线...");
        RouteCalculator.calculateAndDraw(getActivity(), mapView.getMap(), AMapNavi.getInstance(getActivity()),
                state.getStart(), state.getEnd(), null, 0, this);
    }

    /**
     * The whole trip, from the origin through every picked spot to the destination.
     */
    private void calculateWholeRoute() {
        // Set before calculating, so the callback returns the plan instead of checking the range
        // again.
        finishing = true;
        List<NaviLatLng> throughPoints = new ArrayList<>(selectedSpots.size());
        for (Spot spot : selectedSpots) {
            throughPoints.add(new NaviLatLng(spot.getLatitude(), spot.getLongitude()));
        }
        tipsView.setText("正在生成行程...");
        RouteCalculator.calculateAndDraw(getActivity(), mapView.getMap(), AMapNavi.getInstance(getActivity()),
                toLatLng(routeInfo.getOrigin()), toLatLng(routeInfo.getDestination()), throughPoints, 0, this);
    }

    @Override
    public void onCalculateRouteFail() {
        // Only the tip changes; nothing else is reset.
        tipsView.setText("获取路径信息失败");
    }

    @Override
    public void onRouteDrawn(AMapNaviPath naviPath, RouteOverLay overLay, LatLng startPoint, LatLng endPoint, List<NaviLatLng> throughPoints) {
        // The answer may arrive after the view is gone; it is then dropped.
        if (!isViewValid()) {
            return;
        }
        if (routeOverLay != null) {
            routeOverLay.removeFromMap();
        }
        routeOverLay = overLay;
        overLay.zoomToSpan();
        // The whole-trip path goes out as the single path of the plan.
        if (finishing) {
            List<AMapNaviPath> paths = new ArrayList<>(1);
            paths.add(naviPath);
            returnPathPlan(paths);
            return;
        }
        state.setPath(naviPath);
        // The path length is in meters and the range in km: a range of 300 covers 300,000 m, so a
        // 250,000 m rest of the way needs no stop.
        if (naviPath.getAllLength() <= routeInfo.getRange() * 1000) {
            // The rest of the way fits the range: no more stop is needed.
            calculateWholeRoute();
            return;
        }
        // The points come from the leg's path; an empty list means the range is too short to
        // sample, which the tip below reports.
        List<LatLng> points = RouteCalculator.samplePoints(naviPath, routeInfo.getRange());
        state.setPoints(points);
        state.setCount(points.size());
        if (points.isEmpty()) {
            tipsView.setText(String.format("续航里程需大于%d公里才能规划充电站", RouteCalculator.intervalKm() * 2));
            return;
        }
        searchSpotsNear(points);
    }

    /**
     * Looks up the spots within half the sampling interval of each sampled point, nearest first,
     * and offers them (each once) as the next stop.
     */
    private void searchSpotsNear(List<LatLng> points) {
        tipsView.setText("正在查找沿途充电站...");
        // Search radius in meters, half the sampling interval: an interval of 50 km gives 25,000
        // m.
        final int radius = RouteCalculator.intervalKm() * 1000 / 2;
        addSubscription(Observable.from(points)
                .concatMap(new Func1<LatLng, Observable<ChargingApi.Spots>>() {
                    @Override
                    public Observable<ChargingApi.Spots> call(LatLng point) {
                        return ApiFactory.chargingApi().searchSpots(point.latitude, point.longitude, null, null,
                                null, null, null, null, null, null, null, null, null,
                                1, null, radius, 1, 10);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<List<ChargingApi.Spots>>() {
                    @Override
                    public void call(List<ChargingApi.Spots> results) {
                        // The linked set drops spots found near several points, using Spot's
                        // equality, while keeping the order in which they were first found.
                        Set<Spot> found = new LinkedHashSet<>();
                        for (ChargingApi.Spots spots : results) {
                            // Unsuccessful or empty answers are skipped, not reported.
                            if (spots.isSuccess() && spots.getData() != null) {
                                found.addAll(spots.getData());
                            }
                        }
                        showCandidates(new ArrayList<>(found));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the tip is cleared and a network error is shown; no
                        // candidates are offered.
                        tipsView.setText("");
                        Toaster.showNetworkError();
                    }
                }));
    }

    private void showCandidates(List<Spot> spots) {
        candidates.clear();
        candidates.addAll(spots);
        // Each candidate also gets a map marker titled with its name.
        for (Spot spot : spots) {
            candidateMarkers.add(mapView.getMap().addMarker(new MarkerOptions()
                    .position(new LatLng(spot.getLatitude(), spot.getLongitude()))
                    .title(spot.getName())));
        }
        // The stop number is the picked count plus one: after two picks the tip asks for the
        // third.
        tipsView.setText(spots.isEmpty() ? "续航范围内没有找到充电站" : String.format("第%d站：请选择续航范围内的充电站", state.getIndex() + 1));
        ((RecyclerView) getView().findViewById(R.id.list)).getAdapter().notifyDataSetChanged();
    }

    /**
     * Moves the leg start to the picked spot and advances the stop count. It then clears the
     * candidates and markers before calculating the next leg from there.
     */
    private void onSpotPicked(Spot spot) {
        selectedSpots.add(spot);
        state.setIndex(state.getIndex() + 1);
        state.setStart(new LatLng(spot.getLatitude(), spot.getLongitude()));
        candidates.clear();
        for (Marker marker : candidateMarkers) {
            marker.remove();
        }
        candidateMarkers.clear();
        ((RecyclerView) getView().findViewById(R.id.list)).getAdapter().notifyDataSetChanged();
        calculateLeg();
    }

    /**
     * Builds the plan, adds the trip to the cached list MainActivity uploads, and returns the plan.
     */
    private void returnPathPlan(List<AMapNaviPath> paths) {
        // The via spots are copied, so later changes to selectedSpots do not reach the route.
        routeInfo.setViaSpots(new ArrayList<>(selectedSpots));
        PathPlan pathPlan = createPathPlan(routeInfo, selectedSpots, paths);
        // The route takes the plan's figures, so the cached copy holds them too.
        routeInfo.setDuration(pathPlan.getDuration());
        routeInfo.setDistance(pathPlan.getDistance());
        routeInfo.setDistansList(pathPlan.getDistansList());
        // Reads the cached trips (none yields an empty list), appends this one and writes the
        // whole list back.
        ArrayList<RouteInfo> cached = new ArrayList<>(CacheStore.getOrDefault(PrefKeys.ROUTE_INFO_LIST_KEY, new ArrayList<RouteInfo>()));
        cached.add(routeInfo);
        CacheStore.put(PrefKeys.ROUTE_INFO_LIST_KEY, cached);
        Intent data = new Intent();
        data.putExtra("path_plan", pathPlan);
        // The result goes to the page that opened this one under path_plan, and this page closes.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Builds the trip plan of a route: origin, destination, date, the via spots (the given ones,
     * or the route's own when null) and, from the calculated paths, the whole distance and time
     * and the length of each leg (one more than the via spots). A leg ends at the path coordinate
     * nearest its spot, the last one takes what remains of the whole length. Without paths the
     * figures the route already holds are used.
     */
    public static PathPlan createPathPlan(RouteInfo routeInfo, List<Spot> viaSpots, List<AMapNaviPath> paths) {
        // Given spots win over the route's own; with neither, there are no via spots and a single
        // leg.
        List<Spot> spots = viaSpots != null ? viaSpots : routeInfo.getViaSpots();
        if (spots == null) {
            spots = new ArrayList<>();
        }
        PathPlan pathPlan = new PathPlan();
        pathPlan.setDate(routeInfo.getDate());
        pathPlan.setOrigin(routeInfo.getOrigin());
        pathPlan.setDestination(routeInfo.getDestination());
        pathPlan.setViaSpots(new ArrayList<>(spots));
        if (paths == null || paths.isEmpty()) {
            pathPlan.setDistance(routeInfo.getDistance());
            pathPlan.setDuration(routeInfo.getDuration());
            pathPlan.setDistansList(routeInfo.getDistansList());
            return pathPlan;
        }
        // Lengths and times of all paths are summed, and each path's start point is put ahead of
        // its coordinates.
        int length = 0;
        int time = 0;
        List<NaviLatLng> coords = new ArrayList<>();
        for (AMapNaviPath path : paths) {
            length += path.getAllLength();
            time += path.getAllTime();
            coords.add(path.getStartPoint());
            coords.addAll(path.getCoordList());
        }
        // Distance from the start to each coordinate, along the coordinates.
        double[] along = new double[coords.size()];
        // along[0] stays 0; coordinates 100 m and 200 m apart give 0, 100 and 300.
        for (int i = 1; i < coords.size(); i++) {
            along[i] = along[i - 1] + MapNavigator.calculateNaviDistance(coords.get(i - 1), coords.get(i));
        }
        List<Integer> legs = new ArrayList<>(spots.size() + 1);
        int from = 0;
        int used = 0;
        for (Spot spot : spots) {
            LatLng target = new LatLng(spot.getLatitude(), spot.getLongitude());
            int nearest = from;
            float best = Float.MAX_VALUE;
            // The search starts at the previous leg's end, so legs follow the route forward and
            // are never negative.
            for (int i = from; i < coords.size(); i++) {
                float d = AMapUtils.calculateLineDistance(target, new LatLng(coords.get(i).getLatitude(), coords.get(i).getLongitude()));
                if (d < best) {
                    best = d;
                    nearest = i;
                }
            }
            // A spot nearest coordinate 2, when the previous leg ended at 0, gives round(300 - 0)
            // = 300.
            int leg = (int) Math.round(along[nearest] - along[from]);
            legs.add(leg);
            used += leg;
            from = nearest;
        }
        // The last leg is the summed length minus the earlier legs, floored at 0: 1,000 m with 300
        // used gives 700.
        legs.add(Math.max(0, length - used));
        pathPlan.setDistance(length);
        pathPlan.setDuration(time);
        pathPlan.setDistansList(legs);
        return pathPlan;
    }

    private class CandidateAdapter extends RecyclerView.Adapter<CandidateAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_candidate_spot, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The distance shown is from the current leg start, which moves to each picked spot.
            final Spot spot = candidates.get(position);
            holder.name.setText(spot.getName());
            holder.address.setText(spot.getAddress());
            holder.distance.setText(FormatUtils.formatDistance(MapNavigator.calculateDistance(state.getStart(),
                    new LatLng(spot.getLatitude(), spot.getLongitude())), true).toString());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row picks that spot at once.
                    onSpotPicked(spot);
                }
            });
        }

        @Override
        public int getItemCount() {
            return candidates.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView address;
            final TextView distance;

            Holder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                address = (TextView) itemView.findViewById(R.id.address);
                distance = (TextView) itemView.findViewById(R.id.distance);
            }
        }
    }
}
