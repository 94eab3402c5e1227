/*
 * Shows the destination address on the map with a circle whose radius follows the chosen search
 * distance, plus a seek bar that picks one of six distances. onCreate fills the option list and
 * starts the camera on the address, onViewCreated inflates the selector views, and
 * onViewStateRestored syncs the seek bar, label, camera, marker and circle to the stored distance
 * before it attaches the listener. Dragging writes the new distance into searchFilter and redraws
 * everything, and releasing the bar calls onFilterReset. When the info panel opens the selector
 * fades out, and when the panel closes it fades back in.
 */
package com.torsanor.app.ui.charging.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CircleOptions;
import com.torsanor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地地图
 */
public class BaseMapFragment extends PlugsMapFragment {

    /**
     * Inflated selector container; it is null before onViewCreated and after onDestroyView, and
     * the show and hide animations check for that.
     */
    private LinearLayout distanceSelectLayout;
    /**
     * One label per distance option; showDistanceLabel keeps at most one of them visible.
     */
    private TextView distanceOneText;
    private TextView distanceThreeText;
    private TextView distanceTenText;
    private TextView distanceThirtyText;
    private TextView distanceFiftyText;
    private TextView distanceHundredText;
    private SeekBar distanceSeekBar;
    /**
     * Last distance picked on the seek bar; it holds 3 until the first progress event replaces it.
     */
    private int selectedDistance = 3;

    /**
     * Seek bar progress is used as an index into this list, so the order 1, 3, 10, 30, 50, 100
     * fixes which distance each notch means.
     */
    private final List<Integer> distanceOptions = new ArrayList<>(6);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be filled here, before onViewStateRestored reads its size to set the seek
        // bar maximum.
        initDistanceOptions();
        // The map starts on the destination address rather than on the device location, and the
        // same point is used as the initial GPS location.
        center = searchFilter.getAddress().getLocation();
        gpsLocation = center;
        // Initial zoom comes from the stored distance, e.g. 10 gives 11.6; a distance outside the
        // six options gives 0.
        zoom = MapNavigator.zoomForDistance(searchFilter.getAddress().getDistance());
    }

    @Override
    protected String getPageName() {
        return "目的地地图";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterLayout.setTabVisibility("nearby", View.GONE);
        // The stub is inflated once for each created view, and the label and seek bar lookups
        // below depend on it.
        distanceSelectLayout = (LinearLayout) mDistanceSelectStub.inflate();
        distanceOneText = (TextView) distanceSelectLayout.findViewById(R.id.distance_one);
        distanceThreeText = (TextView) distanceSelectLayout.findViewById(R.id.distance_three);
        distanceTenText = (TextView) distanceSelectLayout.findViewById(R.id.distance_ten);
        distanceThirtyText = (TextView) distanceSelectLayout.findViewById(R.id.distance_thirty);
        distanceFiftyText = (TextView) distanceSelectLayout.findViewById(R.id.distance_fifty);
        distanceHundredText = (TextView) distanceSelectLayout.findViewById(R.id.distance_hundred);
        distanceSeekBar = (SeekBar) distanceSelectLayout.findViewById(R.id.seekBar);
    }

    @Override
    public void onDestroyView() {
        // Clearing the references lets the null checks in the selector animations skip work once
        // the view is gone.
        distanceSelectLayout = null;
        distanceOneText = null;
        distanceThreeText = null;
        distanceTenText = null;
        distanceThirtyText = null;
        distanceFiftyText = null;
        distanceHundredText = null;
        distanceSeekBar = null;
        super.onDestroyView();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (mMapView != null) {
            mMapView.updateLocationAndCenter(location, false);
        }
    }

    @Override
    protected boolean isFollowingLocation() {
        // Returning false keeps the camera on the destination instead of moving it with the
        // device.
        return false;
    }

    @Override
    protected void updateOverlay() {
        // Without an address there is no center or radius, so nothing is drawn.
        if (searchFilter.getAddress() == null) {
            return;
        }
        //地图上画圆
        if (circle == null) {
            // The circle is created on the first call only; later calls change just the radius, so
            // the center stays where it was first drawn. The radius is the distance times 1000,
            // e.g. 30 gives 30000.
            circle = aMap.addCircle(new CircleOptions()
                    .center(searchFilter.getAddress().getLocation())
                    .radius(searchFilter.getAddress().getDistance() * 1000)
                    .strokeColor(0xff45556b)
                    .fillColor(0x1a45556b)
                    .strokeWidth(2));
        } else {
            circle.setRadius(searchFilter.getAddress().getDistance() * 1000);
        }
    }

    private void initDistanceOptions() {
        distanceOptions.add(1);
        distanceOptions.add(3);
        distanceOptions.add(10);
        distanceOptions.add(30);
        distanceOptions.add(50);
        distanceOptions.add(100);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // onViewCreated runs before this callback, so the seek bar and labels already exist here.
        int distance = searchFilter.getAddress().getDistance();
        // A maximum of size minus one, which is 5, lets progress 0 to 5 address every option
        // exactly once.
        distanceSeekBar.setMax(distanceOptions.size() - 1);
        // List.indexOf gives -1 when the stored distance is not one of the options.
        int index = indexOfDistance(distance);
        showDistanceLabel(distance);
        distanceSeekBar.setProgress(index);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(searchFilter.getAddress().getLocation(), MapNavigator.zoomForDistance(searchFilter.getAddress().getDistance())));
        mMapView.drawLocationMarker(searchFilter.getAddress().getLocation(),
                searchFilter.getAddress().getDistance() + "", R.drawable.ic_marker_local, 0.5f, true);
        updateOverlay();
        // The listener is attached after setProgress, so restoring the position does not reach it
        // and does not rewrite the filter.
        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step stores the new distance in the filter first, because the marker text
                // and updateOverlay read it back from there.
                selectedDistance = progressToDistance(seekBar.getProgress());
                showDistanceLabel(selectedDistance);
                searchFilter.getAddress().setDistance(selectedDistance);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(searchFilter.getAddress().getLocation(), MapNavigator.zoomForDistance(selectedDistance)));
                mMapView.drawLocationMarker(searchFilter.getAddress().getLocation(),
                        searchFilter.getAddress().getDistance() + "", R.drawable.ic_marker_local, 0.5f, true);
                updateOverlay();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The filter is reset once, when the finger lifts, not on every notch passed while
                // dragging.
                onFilterReset();
            }
        });
    }

    private int indexOfDistance(int distance) {
        return distanceOptions.indexOf(distance);
    }

    private void showDistanceLabel(int distance) {
        hideDistanceLabels();
        switch (distance) {
            case 1:
                distanceOneText.setVisibility(View.VISIBLE);
                break;
            case 3:
                distanceThreeText.setVisibility(View.VISIBLE);
                break;
            case 10:
                distanceTenText.setVisibility(View.VISIBLE);
                break;
            case 30:
                distanceThirtyText.setVisibility(View.VISIBLE);
                break;
            case 50:
                distanceFiftyText.setVisibility(View.VISIBLE);
                break;
            case 100:
                distanceHundredText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private int progressToDistance(int progress) {
        // Progress outside 0..5 yields -1, which matches no label and no zoom case.
        if (progress < 0 || progress >= distanceOptions.size()) {
            return -1;
        }
        return distanceOptions.get(progress);
    }

    private void hideDistanceLabels() {
        distanceOneText.setVisibility(View.INVISIBLE);
        distanceThreeText.setVisibility(View.INVISIBLE);
        distanceTenText.setVisibility(View.INVISIBLE);
        distanceThirtyText.setVisibility(View.INVISIBLE);
        distanceFiftyText.setVisibility(View.INVISIBLE);
        distanceHundredText.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void locate() {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(searchFilter.getAddress().getLocation(), MapNavigator.zoomForDistance(searchFilter.getAddress().getDistance())));
    }

    @Override
    public void onPanelShown() {
        super.onPanelShown();
        hideDistanceSelector();
    }

    @Override
    public void onPanelHidden() {
        super.onPanelHidden();
        showDistanceSelector();
    }

    private void showDistanceSelector() {
        // The GONE check means a call while the selector is already showing does nothing; the
        // marker is redrawn after the fade finishes.
        if (distanceSelectLayout != null && distanceSelectLayout.getVisibility() == View.GONE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(distanceSelectLayout, "alpha", 0F, 1F);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mMapView != null) {
                        mMapView.drawLocationMarker(searchFilter.getAddress().getLocation(),
                                searchFilter.getAddress().getDistance() + "", R.drawable.ic_marker_local, 0.5f, true);
                    }
                }
            });
            animator.start();
            // Visibility is set right away so that the alpha fade plays on a visible view.
            distanceSelectLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideDistanceSelector() {
        // The layout stays visible during the fade and becomes GONE only in the end callback,
        // which rechecks for null because the view may be destroyed by then.
        if (distanceSelectLayout != null && distanceSelectLayout.getVisibility() == View.VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(distanceSelectLayout, "alpha", 1F, 0F);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (distanceSelectLayout != null) {
                        distanceSelectLayout.setVisibility(View.GONE);
                    }
                }
            });
            animator.start();
        }
    }

}
