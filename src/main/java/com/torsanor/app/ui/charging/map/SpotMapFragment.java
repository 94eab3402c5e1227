/*
 * Shows a single charging spot, whose id comes from the fragment arguments, on the map with a
 * slide-up info panel. The spot is read from the local database first and fetched from the API
 * only if no local copy exists; a fetched copy is saved locally. Loading the map and loading the
 * spot can finish in either order, and whichever finishes second selects the spot 300 ms later.
 * bindPanel and onPanelHidden2 add or reuse the tagged child panel and remove it, and back presses
 * go to the panel while it exists. Location updates are registered only after permission is
 * granted and stop in onStop.
 */
package com.torsanor.app.ui.charging.map;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.charging.panel.PanelFragment;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SpotMapFragment extends BasePlugsMapFragment implements PanelFragment.PanelController {

    private String spotId;
    /**
     * Set once the map reports it is loaded; spot selection needs both this flag and a loaded
     * spot.
     */
    private boolean mapLoaded;
    private List<Spot> spots = new ArrayList<>();
    /**
     * Panel host given by bindPanel and cleared when the panel hides; onBackPressed closes the
     * panel only while it is set.
     */
    private PanelFragment.PanelHost panelCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The panel controller and spot id are assigned before super.onCreate, so they are already
        // set when the superclass's onCreate runs.
        panelState = this;
        spotId = getArguments().getString("spotId");
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        loadSpot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Permission is requested on every start, and the location listener is registered only
        // once it is granted.
        requestLocationPermission();
    }

    @Override
    protected void onLocationPermitted() {
        super.onLocationPermitted();
        registerLocationListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterLocationListener();
    }

    @Override
    protected String getPageName() {
        return "充电站信息";
    }

    @Override
    public boolean onBackPressed() {
        boolean r;
        // While the panel fragment exists, back is always consumed; the panel is closed only if
        // the panel itself did not handle back.
        PanelFragment fragment = (PanelFragment) getChildFragmentManager().findFragmentByTag("info_panel");
        if (fragment != null) {
            if (!fragment.onBackPressed() && panelCallback != null) {
                mMapView.closePanel();
            }
            r = true;
        } else {
            r = super.onBackPressed();
        }
        return r;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        mMapView.setSingleSpotMode();
    }

    @Override
    public void onMapLoaded() {
        mapLoaded = true;
        // The short delay gives the map time to settle before selecting; if the spot is still
        // loading, onSpotLoaded selects it instead.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (spots.size() > 0) {
                    mMapView.selectSpot(spots.get(0));
                }
            }
        }, 300);
    }

    private void loadSpot() {
        // concat subscribes to the network source only after the local lookup has emitted, and
        // first() takes the first non-null spot, so a cached spot means no API call.
        addSubscription(Observable.concat(Observable.just(spotId).map(new Func1() {
                    @Override
                    public Object call(Object id) {
                        return findSpot((String) id);
                    }

                    public Spot findSpot(String id) {
                        return DaoManager.getInstance(getActivity()).getDaoSession().getSpotDao().loadSpotById(id);
                    }
                }),
                ApiFactory.chargingApi().getSpot(spotId).subscribeOn(Schedulers.io())
                        .map(new Func1<ChargingApi.SpotDetail, Spot>() {
                            @Override
                            public Spot call(ChargingApi.SpotDetail spotDetail) {
                                // A fetched spot is saved only when the response succeeds and has
                                // data; otherwise the null is dropped by the filter.
                                if (spotDetail.isSuccess() && spotDetail.getData() != null) {
                                    DaoManager.getInstance(getActivity()).getDaoSession().getSpotDao().insertOrReplaceInTx(spotDetail.getData());
                                }
                                return spotDetail.getData();
                            }
                        })
        ).subscribeOn(Schedulers.io()).filter(HttpHelper.isNotNull()).first().observeOn(HandlerScheduler.of(getHandler()), true).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                onSpotLoaded((Spot) o);
            }

            public void onSpotLoaded(Spot spot) {
                if (spot == null) {
                    Toaster.showMessage("充电站不存在");
                } else {
                    spots.add(spot);
                    mMapView.setSpots(spots);
                    // If the map is not loaded yet, onMapLoaded does the selection later.
                    if (mapLoaded) {
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (spots.size() > 0) {
                                    mMapView.selectSpot(spots.get(0));
                                }
                            }
                        }, 300);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onSpotError(throwable);
            }

            public void onSpotError(Throwable throwable) {
                LogUtils.error(throwable);
                Toaster.showMessage("充电站不存在");
            }
        }));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_plug_info, container, false);
    }

    @Override
    public void bindPanel(PanelFragment.PanelHost callback, Spot spot) {
        this.panelCallback = callback;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_bottom_panel, 0);
        // The panel is found by tag so that repeated binds reuse one fragment and only show it
        // again.
        PanelFragment panel = (PanelFragment) fm.findFragmentByTag("info_panel");
        if (panel == null) {
            panel = new PanelFragment();
            ft.add(R.id.plug_info_panel, panel, "info_panel");
        } else {
            ft.show(panel);
        }
        // Host and spot are set on every bind, including reuse, so the panel always shows the spot
        // just selected.
        panel.setPanelHost(callback);
        panel.setSpot(spot);
        ft.commit();
    }

    @Override
    public void onPanelShown2() {
        PanelFragment fragment = (PanelFragment) getChildFragmentManager().findFragmentByTag("info_panel");
        if (fragment != null) {
            // Gives the panel a chance to refresh its location-based content each time it is
            // shown.
            fragment.onLocationChanged();
        }
    }

    @Override
    public void onPanelHidden2() {
        // Clearing the host first stops onBackPressed from closing a panel that is being removed.
        this.panelCallback = null;
        FragmentManager fm = getChildFragmentManager();
        PanelFragment fragment = (PanelFragment) fm.findFragmentByTag("info_panel");
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(0, R.anim.slide_out_bottom_panel);
            ft.remove(fragment);
            ft.commit();
        }
    }
}
