/*
 * Provides a settings screen where the user edits and saves spot search preferences, built on
 * FilteringFragmentSelectorBase. On creation it makes the status bar translucent and reads a saved
 * filter. With no saved filter, brands are checked from selectedBrands; otherwise the saved filter
 * is applied to the selectors. The toolbar gets a back arrow and a text action. Tapping the action
 * copies the selections into the filter item and submits it through requestSpots. On success it
 * posts a ListItem bus event, shows a toast and finishes the activity; on failure it shows the
 * server message.
 */
package com.torsanor.app.ui.charging.filter;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.UserSearchFilter;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.charging.FilterItem;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusProvider;

import rx.functions.Action1;

public class SearchPreferenceFragment extends FilteringFragmentSelectorBase {

    /**
     * Gives the base class a new default FilterItem on each call, so this screen builds its own
     * item.
     */
    @Override
    protected FilterItem createFilterItem() {
        return new FilterItem();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // The callback receives a UserSearchFilter or null. With null, the brands of the user's cars
        // (selectedBrands) are checked; a saved filter is applied.
        readSavedFilter(new Action1() {
            @Override
            public void call(Object o) {
                onFilterLoaded((UserSearchFilter) o);
            }

            public void onFilterLoaded(UserSearchFilter filter) {
                // A brand is marked as one of the user's cars and checked only if selectedBrands
                // contains it. The adapter is then notified so the rows redraw their checked
                // state.
                if (filter == null) {
                    for (VehicleBrand vehicleBrand : brandList) {
                        vehicleBrand.setMyCar(selectedBrands.contains(vehicleBrand));
                        vehicleBrand.setChecked(vehicleBrand.isMyCar());
                    }
                    ((CheckableAdapter) mRecyclerViewBrand.getAdapter()).notifyChanged();
                } else {
                    applyFilter(filter);
                }
            }
        });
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
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Inflating with the toolbar as parent but not attaching gives the view
        // Toolbar.LayoutParams. The cast below needs those params, and a null parent would leave
        // them unset.
        TextView menu = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.header_my_setting,
                toolbar, false);
        menu.setText("保存");
        menu.setTextColor(getResources().getColor(R.color.textColorSelected));
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the current UI selections into the filter item first, so the request
                // sends what the user sees.
                writeToItem();
                requestSpots(getFilterItem(), new Action1() {
                    @Override
                    public void call(Object o) {
                        onSaveResult((FilterApi.SpotSearchFilter) o);
                    }

                    public void onSaveResult(FilterApi.SpotSearchFilter filter) {
                        // Only a successful save posts the event and closes the screen. A failure
                        // keeps the screen open so the user can retry.
                        if (filter.isSuccess()) {
                            BusProvider.getInstance().post(new ListItem(405));
                            Toaster.showMessage("保存成功");
                            getActivity().finish();
                        } else {
                            Toaster.showMessage(filter.getMessage());
                        }
                    }
                });
            }
        });
        // The END gravity must be set before addView, so the action sits on the trailing side of
        // the toolbar.
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) menu.getLayoutParams();
        params.gravity = Gravity.END;
        getToolbar().addView(menu);
    }

    @Override
    protected String getPageName() {
        return "搜索偏好设置";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_settings_search_preference, container, false);
    }
}
