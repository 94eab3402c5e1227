/*
 * Binds the search fragment's nine view fields to views found by ID in the given source, and
 * clears them again on unbind. Each lookup uses ButterKnife's required variant, so a layout
 * missing any of these IDs fails during binding rather than leaving a null field. Most views are
 * also cast to their field type, and the error label names the field that could not be bound. The
 * search header, add-device layout, nearby layout and empty layout stay plain Views, so they need
 * no cast.
 */
package com.torsanor.app.ui.service.share.collect;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.obvezo.appbase.view.PinnedHeaderExpandableListView;

public class PlugCollectDeviceTypeSearchFragment$$ViewBinder<T extends PlugCollectDeviceTypeSearchFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'"), R.id.recyclerview, "field 'recyclerView'");
        target.mListView = (PinnedHeaderExpandableListView) finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'mListView'"), R.id.list, "field 'mListView'");
        target.mRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'"), R.id.refresh_layout, "field 'mRefreshLayout'");
        target.mEmptyLayout = (View) finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
        target.mAddNewDevice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.add_new_device, "field 'mAddNewDevice'"), R.id.add_new_device, "field 'mAddNewDevice'");
        target.addNewDevice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.addNewDevice, "field 'addNewDevice'"), R.id.addNewDevice, "field 'addNewDevice'");
        target.mHeaderView = (View) finder.findRequiredView(source, R.id.search_header, "field 'mHeaderView'");
        target.addDeviceLayout = (View) finder.findRequiredView(source, R.id.addDeviceLayout, "field 'addDeviceLayout'");
        target.nearlyAddView = (View) finder.findRequiredView(source, R.id.nearly_layout, "field 'nearlyAddView'");
    }

    /**
     * Sets to null exactly the fields that bind assigned, so the fragment keeps no references to
     * views from a destroyed layout until bind runs again.
     */
    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.mListView = null;
        target.mRefreshLayout = null;
        target.mEmptyLayout = null;
        target.mAddNewDevice = null;
        target.addNewDevice = null;
        target.mHeaderView = null;
        target.addDeviceLayout = null;
        target.nearlyAddView = null;
    }
}
