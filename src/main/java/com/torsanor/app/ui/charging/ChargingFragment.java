/*
 * Hosts the charging screen: a map and a list of spots shown one at a time in plugs_container
 * through a FragmentSwitcher, with a toolbar header for help, switching and search. It owns the
 * FilterItem that child fragments read through getFilterItem. The filter is built from the
 * account's saved search filter, saved across restarts, and rebuilt or reset when bus events
 * arrive, after which each child implementing FilterPanelListener gets onFilterReset. Location
 * updates start once permission is granted after onStart and stop in onPause, and each successful
 * fix is stored with App.setLocation.
 */
package com.torsanor.app.ui.charging;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.Location;
import com.torsanor.app.bean.UserSearchFilter;
import com.torsanor.app.location.LocationManager;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.charging.filter.FilterPanelListener;
import com.torsanor.app.ui.charging.list.SpotsListFragment;
import com.torsanor.app.ui.charging.map.PlugsMapFragment;
import com.torsanor.app.ui.charging.search.WordHistoryFragment;
import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.CacheStore;
import com.obvezo.app.FragmentSwitcher;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.dialog.BackgroundDimDialog;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ChargingFragment extends BaseFragment implements AMapLocationListener, FilterProvider {

    @Bind(R.id.plugs_container)
    FrameLayout mPlugsContainer;

    /**
     * Bundle key for the filter and tags for the two child tabs; the tags must match across add,
     * switchTo and getCurrentTag.
     */
    private final String filterKey = "filterItem";
    private final String mapTag = "map";
    private final String listTag = "list";
    /**
     * Shared with child fragments and changed in place, so a child holding this same reference
     * sees resets.
     */
    private FilterItem filter;
    private FragmentSwitcher fragmentSwitcher;

    /**
     * Only stored and returned here, through isShouldReload and setShouldReload.
     */
    private boolean shouldReload = false;

    /**
     * Static so any activity can show the charger legend: one icon each for spot types 4, 2 and 1
     * beside the super, fast and slow labels, and a close button that dismisses the dialog.
     */
    public static void showHelpDialog(Activity activity) {
        final DialogPlus dialog = new BackgroundDimDialog.Builder(activity)
                .setContentLayout(R.layout.dialog_charger_help)
                .build()
                .show()
                .getDialog();
        final Resources res = activity.getResources();
        int iconSize = FileUtils.dpToPx(activity, 23.0F);
        Drawable icon;
        // 超充
        icon = new BitmapDrawable(res, SpotUtils.createSpotTypeBitmap(activity, 4));
        // setCompoundDrawables draws with the drawable's own bounds, so each icon is given a 23dp
        // square here or it would not be sized.
        icon.setBounds(0, 0, iconSize, iconSize);
        ((TextView) dialog.findViewById(R.id.super_speed)).setCompoundDrawables(null, icon, null, null);

        // 快充
        icon = new BitmapDrawable(res, SpotUtils.createSpotTypeBitmap(activity, 2));
        icon.setBounds(0, 0, iconSize, iconSize);
        ((TextView) dialog.findViewById(R.id.fast_speed)).setCompoundDrawables(null, icon, null, null);

        // 慢充
        icon = new BitmapDrawable(res, SpotUtils.createSpotTypeBitmap(activity, 1));
        icon.setBounds(0, 0, iconSize, iconSize);
        ((TextView) dialog.findViewById(R.id.slow_speed)).setCompoundDrawables(null, icon, null, null);

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The filter is set before super.onCreate so it exists before any restored child asks for
        // it. A fresh start uses the account's saved plug search filter or, when there is none, a
        // new one limited to the user's car brands; a logged-out user keeps the FilterItem
        // defaults. A restart takes the instance saved under filterKey.
        if (savedInstanceState == null) {
            filter = new FilterItem();
            if (App.isLoggedIn()) {
                UserSearchFilter plugSearchFilter = App.getAccountUser().getAccountInfo().getPlugSearchFilter();
                if (plugSearchFilter == null) {
                    plugSearchFilter = new UserSearchFilter();
                    plugSearchFilter.setCodeBitList(App.getAccountUser().getAccountInfo().getMyCarBrands());
                }
                filter.updateSetting(plugSearchFilter);
            }
        } else {
            filter = (FilterItem) savedInstanceState.getSerializable(filterKey);
        }

        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Children live in the child fragment manager inside plugs_container, with map as the
        // default tab.
        fragmentSwitcher = new FragmentSwitcher(getActivity(), getChildFragmentManager(), R.id.plugs_container);
        fragmentSwitcher.setDefaultTab(mapTag);

        fragmentSwitcher
                .add(mapTag, PlugsMapFragment.class, null)
                .add(listTag, SpotsListFragment.class, null);
        // Only a fresh start switches to the map; after a restart onViewCreated restores the saved
        // tab instead.
        if (savedInstanceState == null) {
            fragmentSwitcher.switchTo(mapTag);
        }
        if (!CacheStore.get(PrefKeys.LIST_MODE_TIPS_KEY, true) && !CacheStore.get(PrefKeys.LIST_MODE_TIPS_KEY, true)) {
            goToMainTab();
        }
        onHiddenChanged(isHidden());
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the permission is granted, onLocationPermitted adds this fragment as a
        // LocationManager listener.
        requestLocationPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getBus().post(new ListItem(209));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Removes this fragment from LocationManager's listeners, so no location fixes arrive
        // while paused.
        unregisterBus();
        super.onPause();
    }

    @Override
    protected String getPageName() {
        return "充电";
    }

    @Override
    @Subscribe
    public void onNotify(BusEvent event) {
        // Codes 101 and 405 rebuild the filter from the account as onCreate does, and 102 restores
        // defaults; both then tell every FilterPanelListener child to pick up the change. Code 3
        // is answered by posting a ListItem with code 206.
        switch (event.getCode()) {
            case 3:
                BusProvider.getBus().post(new ListItem(206));
                break;
            case 101:
            case 405: {
                UserSearchFilter plugSearchFilter = App.getAccountUser().getAccountInfo().getPlugSearchFilter();
                if (plugSearchFilter == null) {
                    plugSearchFilter = new UserSearchFilter();
                    plugSearchFilter.setCodeBitList(App.getAccountUser().getAccountInfo().getMyCarBrands());
                }
                filter.updateSetting(plugSearchFilter);
                List<Fragment> fragments = getChildFragmentManager()
                        .getFragments();
                // Guarded because getFragments may return null when no child has been added.
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof FilterPanelListener) {
                            ((FilterPanelListener) fragment).onFilterReset();
                        }
                    }
                }
                break;
            }
            case 102: {
                filter.setDefault();
                List<Fragment> fragments = getChildFragmentManager()
                        .getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof FilterPanelListener) {
                            ((FilterPanelListener) fragment).onFilterReset();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onLocationPermitted() {
        super.onLocationPermitted();
        registerBus();
    }

    /**
     * These two methods add and remove this fragment as a listener on the LocationManager
     * singleton, not on the event bus.
     */
    public void registerBus() {
        LocationManager.getInstance(getContext()).addListener(this);
    }

    public void unregisterBus() {
        LocationManager.getInstance(getContext()).removeListener(this);
    }

    /**
     * The host activity must be a MainActivity, or this cast throws.
     */
    public void goToMainTab() {
        ((MainActivity) getActivity()).showLaunchNotify("4");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup content, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_charging, content, false);
    }

    @Override
    public boolean onBackPressed() {
        // Back goes to the visible child first: a BaseFragment child decides the result, and only
        // a missing or non-BaseFragment child falls through to the default handling.
        Fragment fragment = fragmentSwitcher.getCurrentFragment();
        if (fragment != null && fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        getContainerView().setBackgroundColor(getResources().getColor(R.color.dividerX1));

        // Restores which tab was showing; this must happen before addSearchHeader, which picks the
        // menu icon from the current tag.
        if (savedInstanceState != null) {
            fragmentSwitcher.restoreState(savedInstanceState);
        }
        addSearchHeader(toolbar);
    }

    private void addSearchHeader(Toolbar toolbar) {
        // Inflating with the toolbar as parent, without attaching, gives the header
        // Toolbar.LayoutParams, which the cast below relies on; the header is then centred and
        // added by hand.
        View header = getActivity().getLayoutInflater().inflate(R.layout.header_charger_search, toolbar, false);
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) header.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        toolbar.addView(header, layoutParams);

        final ImageView helpView = (ImageView) header.findViewById(R.id.help);
        final ImageView menuView = (ImageView) header.findViewById(R.id.menu);
        View searchView = header.findViewById(R.id.search);

        // The menu icon shows the view the button switches to: the map icon while the list is
        // showing, the list icon otherwise.
        menuView.setImageResource(listTag.equals(fragmentSwitcher.getCurrentTag()) ? R.drawable.ic_charger_map : R.drawable.ic_list);

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(getActivity(), "帮助-充电");
                showHelpDialog(getActivity());
            }
        });

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(getActivity(), "地图切换-充电");
                // Before switching, the current child, if it is a BaseFragment, gets
                // onCameraPermitted.
                Fragment fragment = fragmentSwitcher.getCurrentFragment();
                if (fragment != null && fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onCameraPermitted();
                }
                // Toggles between the two tags, then sets the icon from the tag that is now
                // current.
                String tag = listTag.equals(fragmentSwitcher.getCurrentTag()) ? mapTag : listTag;
                fragmentSwitcher.switchTo(tag);

                menuView.setImageResource(listTag.equals(fragmentSwitcher.getCurrentTag()) ? R.drawable.ic_charger_map : R.drawable.ic_list);
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到搜索页面
                ActivityNavigator.startFragment(ChargingFragment.this, WordHistoryFragment.class);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible tab and the filter; onViewCreated and onCreate read them back on
        // restart.
        fragmentSwitcher.saveState(outState);
        outState.putSerializable(filterKey, filter);
    }

    @Override
    public FilterItem getFilterItem() {
        return filter;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only successful fixes, with error code 0, replace the app-wide location; null or failed
        // updates leave the last one in place.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            App.setLocation(new Location(amapLocation));
        }
    }

    /**
     * Returns the child the switcher shows at the moment, map or list.
     */
    public Fragment getCurrentChildFragment() {
        return fragmentSwitcher.getCurrentFragment();
    }

    public boolean isShouldReload() {
        return shouldReload;
    }

    public void setShouldReload(boolean shouldReload) {
        this.shouldReload = shouldReload;
    }
}
