/*
 * Shows the spot list on top of BasePlugsListFragment and adds a scan button, a status banner for
 * orders or phone binding, and a loading/failure overlay. onViewCreated inflates the stubs and
 * reloads if the shared filter changed. onDataLoaded, onLoadError and onFilterReset toggle
 * needRefresh, which updateView reads to decide whether the pull-to-refresh spinner shows. The
 * location listener is registered after permission is granted from onStart and removed in onStop.
 * updateBanner runs on resume and on bus events 102 and 212, and picks a banner from login state,
 * the current order status and phone binding.
 */
package com.torsanor.app.ui.charging.list;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.OrderStatusInfo;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.location.LocationManager;
import com.torsanor.app.order.OrderManager;
import com.torsanor.app.order.OrderStatusUtils;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.charging.ChargingFragment;
import com.torsanor.app.ui.my.PhoneBindUtils;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.CacheStore;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.dialog.BackgroundDimDialog;
import com.squareup.otto.Subscribe;

import java.util.Locale;

public class SpotsListFragment extends BasePlugsListFragment implements View.OnClickListener {

    /**
     * Set when a reload comes from a filter change or reset, and cleared when loading succeeds or
     * fails; updateView reads it only to show the spinner while loading.
     */
    private boolean needRefresh;

    /**
     * Created lazily by ensureLoadingHelper and dropped in onDestroyView, because it holds views
     * from the destroyed hierarchy.
     */
    private LoadingHelper loadingHelper;
    /**
     * Inflated once in onViewCreated; hideStatusView and showBanner use it without a null check.
     */
    private View statusView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A ViewStub can be inflated only once, so these calls must stay in onViewCreated and run
        // once per view.
        mScanStub.inflate().findViewById(R.id.scan).setOnClickListener(this);
        statusView = mStatusStub.inflate();

        mRefreshLayout.measure(0xffffff, 16);

        // The changed flag is consumed here, so the same filter change does not cause another
        // reload later.
        if (getFilterItem().isChanged()) {
            getFilterItem().setChanged(false);
            needRefresh = true;
            loadData(LoadType.Refresh);
        }
    }

    @Override
    protected void onDataLoaded(ChargingApi.Spots plugs) {
        // Cleared before the base handler runs, so nothing the base triggers sees a refresh still
        // pending.
        needRefresh = false;
        super.onDataLoaded(plugs);
        // The tip shows only after a LoadType.New load. Both tip keys are set to false, so neither
        // tip shows again while the cache keeps them.
        if (plugs.getLoadType() == LoadType.New) {
            // 显示地图模式使用提示
            boolean show = CacheStore.get(PrefKeys.MAP_MODE_TIPS_KEY, true);
            if (show) {
                CacheStore.put(PrefKeys.MAP_MODE_TIPS_KEY, false);
                CacheStore.put(PrefKeys.LIST_MODE_TIPS_KEY, false);

                final BackgroundDimDialog dialog = new BackgroundDimDialog.Builder(getActivity())
                        .setContentLayout(R.layout.dialog_content_map_mode_tips).build().show();
                // Closing the tip dismisses it and switches the parent to its main tab; the cast
                // fails if the parent is not a ChargingFragment.
                dialog.getDialog().findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.getDialog().dismiss();
                        ((ChargingFragment) getParentFragment()).goToMainTab();
                    }
                });
            }
        }
    }

    @Override
    public void onFilterReset() {
        // Posted to the handler so the reset runs after the current work. needRefresh is set
        // before the base reset, so a load started from there shows the spinner.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                needRefresh = true;
                SpotsListFragment.super.onFilterReset();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A permission request on every start leads to onLocationPermitted registering the
        // listener, and onStop removes it, so the two are paired per visible period.
        requestLocationPermission();
    }

    @Override
    protected void onLocationPermitted() {
        super.onLocationPermitted();
        registerLocationListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is refreshed on every resume so it matches the order state after returning
        // from another screen.
        updateBanner();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterLocationListener();
    }

    protected void unregisterLocationListener() {
        LocationManager.getInstance(getContext()).removeListener(this);
    }

    @Subscribe
    @Override
    public void onNotify(BusEvent event) {
        // Only codes 102 and 212 refresh the banner; the update is posted to the handler rather
        // than run inside the bus callback. Other codes are ignored.
        switch (event.getCode()) {
            case 102:
            case 212: {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateBanner();
                    }
                });
                break;
            }
        }
    }

    protected void registerLocationListener() {
        LocationManager.getInstance(getContext()).addListener(this);
    }

    /**
     * Checks in this order. Not logged in hides the banner. An inactive order status also hides it
     * and skips the phone check. Active statuses 0, 100, 200, 250 and 800, and 300 while
     * calcFeeIng is 0, show an orders banner. Anything else falls through: no bound phone shows
     * the bind-phone banner, otherwise the banner is hidden.
     */
    private void updateBanner() {
        if (!App.isLoggedIn()) {
            hideStatusView();
            return;
        }
        OrderManager orderManager = OrderManager.getInstance();
        if (orderManager != null) {
            OrderStatusInfo orderStatusInfo = orderManager.getOrderStatusInfo();
            if (orderStatusInfo != null) {
                if (!OrderStatusUtils.isActiveStatus(orderStatusInfo.getStatus())) {
                    hideStatusView();
                    return;
                }
                switch (orderStatusInfo.getStatus()) {
                    case 0:
                    case 100: {
                        showBanner("",
                                "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppNavigator.openOrders(SpotsListFragment.this);
                                    }
                                });
                        // One second later a ListItem with code 206 is posted on the bus; every
                        // call that reaches this status posts another one.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BusProvider.getInstance().post(new ListItem(206));
                            }
                        }, 1000);
                        return;
                    }
                    case 200:
                    case 250: {
                        showBanner("",
                                "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppNavigator.openOrders(SpotsListFragment.this);
                                    }
                                });
                        return;
                    }
                    case 300: {
                        // Only calcFeeIng 0 shows a banner; any other value breaks out to the
                        // phone-binding check.
                        if (orderStatusInfo.getCalcFeeIng() == 0) {
                            showBanner(
                                    "", "", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AppNavigator.openOrders(SpotsListFragment.this);
                                        }
                                    });
                            return;
                        }
                        break;
                    }
                    case 800: {
                        // The count is the order count, or 1 when it is 0; for example 0 gives 1
                        // and 3 gives 3.
                        showBanner(String.format(Locale.CHINA, "",
                                        orderManager.getOrderCount() != 0 ? orderManager.getOrderCount() : 1), "",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppNavigator.openOrders(SpotsListFragment.this);
                                    }
                                });
                        return;
                    }
                }
            }
        }
        if (!PhoneBindUtils.hasBoundPhone()) {
            showBanner("", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openBindPhone(SpotsListFragment.this, -1);
                }
            });
            return;
        }

        hideStatusView();
    }

    private void hideStatusView() {
        statusView.setVisibility(View.GONE);
    }

    /**
     * Reuses the single status view. The action listener is replaced each time, so only the latest
     * banner's action fires.
     */
    private void showBanner(String status, String action, View.OnClickListener onClickListener) {
        TextView textView = (TextView) statusView.findViewById(R.id.status_message);
        textView.setText(status);
        textView = (TextView) statusView.findViewById(R.id.status_action);
        textView.setText(action);
        textView.setOnClickListener(onClickListener);
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadingHelper = null;
    }

    @Override
    protected void onLoadError(Throwable error) {
        needRefresh = false;
        super.onLoadError(error);
    }

    @Override
    protected void updateView() {
        // Loaded data shows the list. When not loading and a location is known, the error state
        // chooses between failure and empty. Otherwise, while still loading or before any
        // location, the loading overlay shows.
        if (isDataLoaded()) {
            showContent(true);
        } else if (!isLoading() && location != null) {
            if (isErrorState()) {
                showFailure(false);
            } else {
                showEmpty(true);
            }
        } else {
            showLoading(false);
        }

        // The spinner is switched off when idle. It is switched on only for loads flagged by
        // needRefresh; other loads leave it as it is.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        } else if (needRefresh) {
            mRefreshLayout.setRefreshing(true);
        }

        // The adapter is told of every state change because its row count can depend on whether
        // loading is in progress.
        mList.getAdapter().notifyDataSetChanged();
    }

    private void ensureLoadingHelper() {
        if (loadingHelper == null) {
            loadingHelper = new LoadingHelper(this, mListContainer, mLoadingLayout.inflate());
        }
    }

    /**
     * Passes its flag straight to showContent; updateView calls it with true, so the empty state
     * shows the list, which holds the adapter's empty row.
     */
    public void showEmpty(boolean error) {
        showContent(error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan:
                Analytics.onEvent(getActivity(), "");
                // Scanning starts with a camera permission request; the scan itself follows from
                // the permission handling.
                requestCameraPermission();
                break;
        }
    }

    @Override
    public void showLoading(boolean showLoading) {
        // The empty view gets the opposite of the flag, and the helper is created on first use
        // before the overlay shows.
        super.showEmptyView(!showLoading);
        ensureLoadingHelper();
        loadingHelper.showLoading();
    }

    public void showFailure(boolean showLoading) {
        super.showEmptyView(!showLoading);
        ensureLoadingHelper();
        loadingHelper.showFailure();
    }

    public void showContent(boolean showList) {
        super.showEmptyView(!showList);
        // The helper is not created here; it is told to show content only if it exists and the
        // list container is not already shown.
        if (loadingHelper != null && !mListContainer.isShown()) {
            loadingHelper.showContent();
        }
    }
}
