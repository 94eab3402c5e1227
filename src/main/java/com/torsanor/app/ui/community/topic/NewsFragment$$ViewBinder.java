/*
 * Connects a NewsFragment to its list and swipe-refresh views, looked up by id and checked against
 * each field's type, and nulls both on unbind.
 */
package com.torsanor.app.ui.community.topic;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

/**
 * Binds the 2 @Bind fields of NewsFragment; every id is required.
 */
public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.list, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
