/*
 * Abstract fragment base that builds its FilterItem once in onCreate through createFilterItem, so
 * getFilterItem returns null before onCreate; setupViews and loadData are left for subclasses to
 * call.
 */
package com.torsanor.app.ui.charging.filter;

import android.os.Bundle;

import com.torsanor.app.ui.charging.FilterItem;
import com.obvezo.appbase.app.BaseFragment;

public abstract class FilterActivity extends BaseFragment {
    private FilterItem filterItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterItem = createFilterItem();
    }

    protected FilterItem getFilterItem() {
        return filterItem;
    }

    protected abstract FilterItem createFilterItem();

    protected abstract void setupViews();

    protected abstract void loadData();
}
