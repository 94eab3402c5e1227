/*
 * The chosen origin, destination, range and last plan are kept in fields, and updateViews redraws
 * every view from them after each change. Clicks on the fields open the address picker or the
 * range dialog. Each answer comes back in onActivityResult under its own request code. plan()
 * opens the stop picker only once all three inputs are set.
 */
package com.torsanor.app.ui.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.Location;
import com.torsanor.app.bean.PathPlan;
import com.torsanor.app.ui.charging.map.MapNavigator;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;

/**
 * The route planner (AppNavigator.openRoutePlanner): the departure (the current location unless
 * another is picked), the destination and the car's range in km. Planning opens
 * NavigationPlugSelectFragment to pick the charging stops; the plan it returns is listed (origin,
 * stops with the distance of each leg, destination) and can be navigated to.
 */
public class NavigationRouteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The request codes tell the three answers apart in onActivityResult.
     */
    private static final int REQUEST_ORIGIN = 1;
    private static final int REQUEST_DESTINATION = 2;
    private static final int REQUEST_PLAN = 3;

    private TextView originView;
    private TextView destinationView;
    private TextView rangeView;
    private View naviView;
    private RecyclerView planList;

    private PathPlan.Place origin;
    private PathPlan.Place destination;
    /**
     * 0 means no range has been given yet; plan() refuses to start until it is positive.
     */
    private int range;
    /**
     * The last returned plan; null hides the navigate button and empties the list.
     */
    private PathPlan pathPlan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Location location = App.getLocation();
        // Starts from the current location when one is known; otherwise the origin must be picked.
        if (location != null && !location.isNull()) {
            origin = new PathPlan.Place("我的位置", location.getAddress(), location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    protected String getPageName() {
        return "行程规划";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_navigation_route, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        // The back icon acts like the back key.
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        originView = (TextView) view.findViewById(R.id.origin);
        destinationView = (TextView) view.findViewById(R.id.destination);
        rangeView = (TextView) view.findViewById(R.id.range);
        naviView = view.findViewById(R.id.navi);
        planList = (RecyclerView) view.findViewById(R.id.list);
        planList.setLayoutManager(new LinearLayoutManager(getActivity()));
        originView.setOnClickListener(this);
        destinationView.setOnClickListener(this);
        rangeView.setOnClickListener(this);
        naviView.setOnClickListener(this);
        view.findViewById(R.id.plan).setOnClickListener(this);
        updateViews();
    }

    /**
     * Called after every change, so the screen always matches the fields.
     */
    private void updateViews() {
        originView.setText(origin == null ? "" : origin.getName());
        destinationView.setText(destination == null ? "" : destination.getName());
        // The range shows as km text only once it has been entered.
        rangeView.setText(range > 0 ? range + "公里" : "");
        naviView.setVisibility(pathPlan == null ? View.GONE : View.VISIBLE);
        // A null adapter empties the list when there is no plan.
        planList.setAdapter(pathPlan == null ? null : new SelectedPlugAdapter(this, pathPlan));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.origin:
                selectAddress(SelectAddressFragment.TYPE_ORIGIN, REQUEST_ORIGIN);
                break;
            case R.id.destination:
                selectAddress(SelectAddressFragment.TYPE_DESTINATION, REQUEST_DESTINATION);
                break;
            case R.id.range:
                RouteDialogs.showDistanceInput(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View input) {
                        // Empty input leaves the range unchanged; otherwise the typed number
                        // replaces it.
                        String text = ((TextView) input).getText().toString().trim();
                        if (!TextUtils.isEmpty(text)) {
                            range = Integer.parseInt(text);
                            updateViews();
                        }
                    }
                });
                break;
            case R.id.plan:
                plan();
                break;
            case R.id.navi:
                // Navigate is shown only with a plan, and a plan only comes after origin and
                // destination are both set, so both are non-null here.
                MapNavigator.showNaviChooser(getActivity(), new LatLng(origin.getLatitude(), origin.getLongitude()),
                        new LatLng(destination.getLatitude(), destination.getLongitude()), destination.getName());
                break;
        }
    }

    private void selectAddress(int type, int requestCode) {
        // The type is passed in the arguments, and the answer returns under the given request
        // code.
        Bundle args = new Bundle();
        args.putInt("type", type);
        ActivityNavigator.startFragmentForResult(this, SelectAddressFragment.class, args, requestCode);
    }

    private void plan() {
        // Checks run in the order origin, destination, range, and only the first missing one is
        // reported.
        if (origin == null) {
            Toaster.showMessage("请选择出发地");
        } else if (destination == null) {
            Toaster.showMessage("请选择目的地");
        } else if (range <= 0) {
            Toaster.showMessage("请输入续航里程");
        } else {
            RouteInfo routeInfo = new RouteInfo();
            // The trip is dated now, and the range goes along in km.
            routeInfo.setDate(System.currentTimeMillis());
            routeInfo.setOrigin(origin);
            routeInfo.setDestination(destination);
            routeInfo.setRange(range);
            Bundle args = new Bundle();
            args.putSerializable("route_info", routeInfo);
            ActivityNavigator.startFragmentForResult(this, NavigationPlugSelectFragment.class, args, REQUEST_PLAN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty answers leave everything as it was.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ORIGIN:
            case REQUEST_DESTINATION:
                // The picked place arrives as a POI; its title, snippet and coordinates become the
                // place.
                PoiItem poi = data.getParcelableExtra("poi");
                PathPlan.Place place = new PathPlan.Place(poi.getTitle(), poi.getSnippet(),
                        poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
                if (requestCode == REQUEST_ORIGIN) {
                    origin = place;
                } else {
                    destination = place;
                }
                // A changed end point makes the old plan stale.
                pathPlan = null;
                break;
            case REQUEST_PLAN:
                // A returned plan replaces the old one and shows the navigate button.
                pathPlan = (PathPlan) data.getSerializableExtra("path_plan");
                break;
        }
        // The answer can arrive while the view is gone; the fields are still set, and
        // onViewCreated shows them later.
        if (isViewValid()) {
            updateViews();
        }
    }
}
