/*
 * Full-screen map activity that plans one driving route and starts GPS guidance on it. onCreate
 * resolves the start and end points and asks the shared AMapNavi instance to calculate a route.
 * The listener callbacks then draw the route overlay and start guidance, or show a toast and
 * finish on failure. The navigator comes from the application context, so onDestroy must stop
 * guidance and remove this listener. The map view receives each activity lifecycle call it needs.
 */
package com.torsanor.app.ui.charging.nav;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.maps.TextureMapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.torsanor.app.App;
import com.torsanor.app.bean.Location;
import com.obvezo.appbase.app.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内导航: plans a driving route from the extras "startlnt"/"startlng" (or the last location fix
 * when they are absent) to "endlnt"/"endlng", draws it on the map and starts GPS guidance along it.
 */
public class NaviActivity extends Activity implements AMapNaviListener {

    /** GPS guidance, as opposed to the SDK's simulated drive. */
    private static final int NAVI_TYPE_GPS = 1;
    /** The SDK's default driving strategy (fastest). */
    private static final int STRATEGY_DEFAULT = 0;

    private TextureMapView mapView;
    private AMapNavi aMapNavi;
    private RouteOverLay routeOverLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = new TextureMapView(this);
        setContentView(mapView);
        // The map view must get onCreate with the saved state before it is used; the lifecycle
        // overrides below forward to it in the same way.
        mapView.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        NaviLatLng start = null;
        // Both start keys must be present. With only one of them, the last fix held by App is used
        // instead.
        if (extras != null && extras.containsKey("startlnt") && extras.containsKey("startlng")) {
            start = new NaviLatLng(extras.getDouble("startlnt"), extras.getDouble("startlng"));
        } else {
            Location location = App.getLocation();
            if (location != null && location.getLatLng() != null) {
                start = new NaviLatLng(location.getLatLng().latitude, location.getLatLng().longitude);
            }
        }
        // Leaves when no start could be found or when either end key is absent; a missing extras
        // bundle also ends here, because the end point is required.
        if (start == null || extras == null || !extras.containsKey("endlnt") || !extras.containsKey("endlng")) {
            Toaster.showMessage("定位失败, 无法导航");
            finish();
            return;
        }
        NaviLatLng end = new NaviLatLng(extras.getDouble("endlnt"), extras.getDouble("endlng"));

        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        // The listener is registered before the calculation so that the success or failure
        // callback reaches this activity.
        aMapNavi.addAMapNaviListener(this);
        List<NaviLatLng> from = new ArrayList<>(1);
        from.add(start);
        List<NaviLatLng> to = new ArrayList<>(1);
        to.add(end);
        // No waypoints are passed. The result arrives asynchronously through
        // onCalculateRouteSuccess or onCalculateRouteFailure.
        aMapNavi.calculateDriveRoute(from, to, null, STRATEGY_DEFAULT);
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // The route can arrive after the activity has begun finishing; drawing and guidance are
        // then skipped.
        if (isFinishing()) {
            return;
        }
        // Draws the path the navigator has just calculated and fits the camera to it before
        // guidance starts.
        routeOverLay = new RouteOverLay(mapView.getMap(), aMapNavi.getNaviPath(), this);
        routeOverLay.addToMap();
        routeOverLay.zoomToSpan();
        aMapNavi.startNavi(NAVI_TYPE_GPS);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        Toaster.showMessage("获取路径信息失败");
        finish();
    }

    @Override
    public void onStartNavi(int naviType) {
        // The title changes only when the navigator reports that guidance has started.
        setTitle("导航中");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map view is paused before the super call, the reverse of the order in onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // aMapNavi stays null when onCreate left early, so only an instance that was obtained is
        // stopped and detached.
        if (aMapNavi != null) {
            aMapNavi.stopNavi();
            aMapNavi.removeAMapNaviListener(this);
        }
        if (routeOverLay != null) {
            routeOverLay.removeFromMap();
        }
        // The map view is destroyed last, after the overlay it hosted has been removed.
        mapView.onDestroy();
        super.onDestroy();
    }
}
