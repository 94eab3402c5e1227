/*
 * Adds save and confirm actions to the shared filter panel. The filter item comes from the parent
 * fragment, which must implement FilterPanelListener. The confirm button first copies the panel's
 * controls into that item. It then either tells the parent straight away or, when the save toggle
 * is on, submits the filter to the server first. The save toggle keeps its on/off state only in
 * the view's selected flag. After view state is restored, the controls are redrawn from the filter
 * item, so the item stays the source of the panel's state.
 */
package com.torsanor.app.ui.charging.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.ui.charging.FilterItem;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.appbase.app.Toaster;

import rx.functions.Action1;

public class FilteringFragmentSelector extends FilteringFragmentSelectorBase {
    /**
     * Value 10 is the constant matched in onActivityResult; results with any other request code
     * are ignored there.
     */
    public final int requestCode = 10;
    @Bind(R.id.check_save)
    TextView mCheckSave;
    @Bind(R.id.reset)
    TextView mReset;
    @Bind(R.id.confirm)
    TextView mConfirm;

    @Override
    protected String getPageName() {
        return "筛选";
    }

    @Override
    protected FilterItem createFilterItem() {
        // The parent fragment must implement FilterPanelListener; the base class reads and writes
        // the item returned here.
        return ((FilterPanelListener) getParentFragment()).getFilterItem();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_filtering, container, false);
    }

    @OnClick({R.id.check_save, R.id.reset, R.id.confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_save:
                // The selected flag is the only record of whether the filter should be saved;
                // confirm reads it below.
                mCheckSave.setSelected(!mCheckSave.isSelected());
                break;
            case R.id.reset:
                resetFilter();
                break;
            case R.id.confirm:
                // writeToItem must run before requestSpots, because requestSpots reads its values
                // from this same filter item.
                writeToItem();
                // With the save toggle off, the parent is notified at once and nothing is sent.
                // With it on, the parent is notified only after a successful save, and a failed
                // save shows the server's message instead.
                if (mCheckSave.isSelected()) {
                    if (App.isLoggedIn()) {
                        requestSpots(getFilterItem(), new Action1<FilterApi.SpotSearchFilter>() {
                            @Override
                            public void call(FilterApi.SpotSearchFilter searchFilter) {
                                handleSearchResult(searchFilter);
                            }

                            public void handleSearchResult(FilterApi.SpotSearchFilter searchFilter) {
                                if (searchFilter.isSuccess()) {
                                    ((FilterPanelListener) getParentFragment()).onFilterReset();
                                    Toaster.showMessage("保存成功");
                                } else {
                                    Toaster.showMessage(searchFilter.getMessage());
                                }
                            }
                        });

                    } else {
                        // A logged-out user is sent to sign in instead; the filter item has
                        // already been updated, but the parent is not notified here.
                        AppNavigator.openRegisterOrLogin(this);
                    }
                } else {
                    ((FilterPanelListener) getParentFragment()).onFilterReset();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 10 notifies the parent; cancelled results
        // change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    ((FilterPanelListener) getParentFragment()).onFilterReset();
                    break;
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reapplies the item after the framework's own restore, so the restored widget state
        // cannot differ from the filter item.
        applyFilterItem(getFilterItem());
    }
}
