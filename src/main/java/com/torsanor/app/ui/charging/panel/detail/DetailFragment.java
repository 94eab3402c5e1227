/*
 * Shows a charging spot's details as a list, an optional notice banner, and the driving time and
 * distance from the host's current location to the spot. The route search runs on an io thread
 * through RxJava. The first path it returns is formatted and handed to the list adapter on the
 * fragment's handler. The inherited spot must be set before onCreate for the route to load, and
 * before onViewCreated for the content to be built. Clicks either open the error report page or
 * collapse the notice. A successful result for request code 1 marks a verification as submitted,
 * raises the comment count and makes the parent pager reload its tabs.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.torsanor.app.R;
import com.torsanor.app.ui.charging.map.MapNavigator;
import com.torsanor.app.ui.charging.panel.PanelFragment;
import com.torsanor.app.ui.charging.panel.PanelPagerFragment;
import com.torsanor.app.ui.charging.panel.parking.ParkingBaseFragment;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.appbase.animation.HeightAnimation;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DetailFragment extends ParkingBaseFragment {

    @Bind(R.id.list)
    RecyclerView mList;

    @Bind(R.id.tips_layout)
    LinearLayout mTipsLayout;

    @Bind(R.id.tips)
    TextView mTips;

    @Bind(R.id.close)
    ImageView mClose;

    /**
     * Holds the latest route search, so a new loadRoute call can cancel one that is still running.
     */
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts as soon as the fragment is created, so the search can run while the view
        // is still being inflated.
        if (spot != null) {
            loadRoute();
        }
    }

    public void loadRoute() {
        // The location comes from the PanelFragment two levels up, so the cast needs this fragment
        // to be nested in exactly that order. If the host has no location yet, nothing is loaded
        // and the labels stay unset.
        LatLng center = ((PanelFragment) getParentFragment().getParentFragment()).getPanelHost().getLocation();
        if (center != null) {
            // Cancels a search that is still in flight, so that only the newest route reaches the
            // adapter.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            // Final copy so that the anonymous OnSubscribe can capture it.
            final LatLng location = center;
            subscription = Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    subscribe((Subscriber<? super DriveRouteResult>) o);
                }

                // Runs on the io scheduler. searchDriveRoute blocks, then either one result is
                // emitted and the stream completes, or its AMapException is delivered as onError.
                public void subscribe(Subscriber<? super DriveRouteResult> subscriber) {
                    try {
                        DriveRouteResult result = searchDriveRoute(location, spot.getLatLng());
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    } catch (AMapException e) {
                        subscriber.onError(e);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onRouteLoaded((DriveRouteResult) o);
                        }

                        public void onRouteLoaded(DriveRouteResult route) {
                            // A null result or a result with no paths changes nothing and shows no
                            // error.
                            if (route != null && route.getPaths() != null && route.getPaths().size() > 0) {
                                DrivePath drivePath = route.getPaths().get(0);
                                // The duration is narrowed to int before it is formatted; distance
                                // is narrowed the same way on the next line.
                                String duration = MapNavigator.formatDuration((int) drivePath.getDuration());
                                String distance = FormatUtils.formatDistance((int) drivePath.getDistance(), false).toString();
                                ((DetailAdapter) mList.getAdapter()).setLabels(duration, distance);
                            }
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onRouteError((Throwable) o);
                        }

                        public void onRouteError(Throwable throwable) {
                            // Every failure, including an AMapException from the search, shows the
                            // same generic network error toast.
                            Toaster.showNetworkError();
                        }
                    });
            addSubscription(subscription);
        }
    }

    public DriveRouteResult searchDriveRoute(LatLng start, LatLng end) throws AMapException {
        // Converts the map's LatLng values into the LatLonPoint type that the route service takes.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(start.latitude, start.longitude), new LatLonPoint(end.latitude, end.longitude));
        // No waypoints, no areas to avoid and an empty road to avoid; the strategy is passed as 0.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        RouteSearch routeSearch = new RouteSearch(getActivity());
        // calculateDriveRoute is synchronous, so callers must stay off the main thread, as
        // loadRoute does.
        return routeSearch.calculateDriveRoute(query);
    }

    @Override
    protected String getPageName() {
        return "充电站详情子页面";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupContent();
    }

    private void setupContent() {
        if (spot != null) {
            // A null or empty notice hides the banner. The close click sets the notice to null, so
            // a later refresh keeps the banner hidden.
            if (TextUtils.isEmpty(spot.getDetailInfo().getSpotNotice())) {
                mTipsLayout.setVisibility(View.GONE);
            } else {
                mTipsLayout.setVisibility(View.VISIBLE);
                mTips.setText(spot.getDetailInfo().getSpotNotice());
            }
            // Each call builds a new adapter and layout manager from the current spot. Labels set
            // by onRouteLoaded go to whichever adapter is current at that moment.
            DetailAdapter adapter = new DetailAdapter(this, spot);
            mList.setLayoutManager(new LinearLayoutManager(getActivity()));
            mList.setAdapter(adapter);
        }
    }

    @OnClick({R.id.close, R.id.spot_advice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.spot_advice:
                // the error report page of the spot, which hands it on to its correction forms
                Bundle bundle = new Bundle();
                // The whole spot travels to the report page as a Serializable under "notice_spot".
                bundle.putSerializable("notice_spot", spot);
                ActivityNavigator.startActivityWithArgs(getActivity(), AdviceFragment.class, bundle);
                break;
            case R.id.close:
                // collapse the notice and drop it so it is not shown again
                Animation animation = new HeightAnimation(mTipsLayout, mTipsLayout.getHeight(), 0);
                animation.setDuration(300);
                animation.setAnimationListener(new com.orhanobut.dialogplus.SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mTipsLayout.setVisibility(View.GONE);
                    }
                });
                mTipsLayout.startAnimation(animation);
                // The notice is cleared on the shared spot object, so setupContent also hides the
                // banner on later refreshes.
                spot.getDetailInfo().setSpotNotice(null);
                break;
        }
    }

    @Override
    public void refresh() {
        // Rebuilds the banner and the list from the spot's current data.
        setupContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 1 is handled, and only with RESULT_OK. For example, a comment
            // count of 4 becomes 5 before the tabs are reloaded.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    spot.getDetailInfo().setDidSubmitVerification(true);
                    int count = spot.getSimpleInfo().getNumOfComments();
                    count++;
                    spot.getSimpleInfo().setNumOfComments(count);
                    ((PanelPagerFragment) getParentFragment()).reloadTabs();
                }
                break;
        }
    }
}
