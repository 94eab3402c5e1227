/*
 * Customizes the map library's driving-route overlay. Start and end markers are loaded from app
 * drawables, and per-step drive markers use a transparent image so only the line shows. Lines are
 * drawn at 90% of the base width in a fixed blue. The context passed to either constructor is kept
 * only to load these drawables.
 */
package com.torsanor.app.ui.route;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.torsanor.app.R;

import java.util.List;

public class CustomDrivingRouteOverlay extends DrivingRouteOverlay {

    private Context context;

    public CustomDrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
        // Delegates with null through points; the chained constructor already stores the context.
        this(context, map, path, start, end, null);
        this.context = context;
    }

    public CustomDrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPoints) {
        super(context, map, path, start, end, throughPoints);
        this.context = context;
    }

    @Override
    public void addToMap() {
        super.addToMap();
    }

    @Override
    protected LatLngBounds getLatLngBounds() {
        return super.getLatLngBounds();
    }

    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_point_start));
    }

    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_point_end));
    }

    @Override
    protected BitmapDescriptor getDriveBitmapDescriptor() {
        // A transparent bitmap still supplies a descriptor, but the step markers it produces are
        // invisible.
        return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_transparent));
    }

    @Override
    protected void addPolyLine(PolylineOptions options) {
        // Clears the inherited allPolyLines list before delegating each line, so lines recorded by
        // earlier calls are dropped from it.
        allPolyLines.clear();
        super.addPolyLine(options);
    }


    @Override
    public float getRouteWidth() {
        // For example, a base width of 20 is drawn as 18.
        return super.getRouteWidth() * 0.9f;
    }

    @Override
    protected int getDriveColor() {
        return Color.parseColor("#3499C7");
    }
}
