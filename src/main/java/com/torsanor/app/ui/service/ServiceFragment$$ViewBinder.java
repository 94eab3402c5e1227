/*
 * Binds ServiceFragment's RecyclerView and SwipeRefreshLayout from the given source by id, each
 * lookup required so a missing id throws, and unbind clears both fields so the fragment stops
 * referencing those views.
 */
package com.torsanor.app.ui.service;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ServiceFragment$$ViewBinder<T extends ServiceFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mList = finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'mList'"), R.id.list, "field 'mList'");
        target.mRefreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'"), R.id.refresh_layout, "field 'mRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mList = null;
        target.mRefreshLayout = null;
    }
}
