/*
 * Hands an ActivitiesFragment its list and the refresh layout around it, found by id and cast to
 * the fields' types. unbind nulls both, so the fragment keeps no views after its layout is
 * destroyed. Either id missing from the inflated layout throws, naming the field.
 */
package com.torsanor.app.ui.community.topic;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

/**
 * Binds the 2 @Bind fields of ActivitiesFragment; every id is required.
 */
public class ActivitiesFragment$$ViewBinder<T extends ActivitiesFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_topic_activity, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_topic_activity, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.refresh_topic_activity, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.refresh_topic_activity, "field 'mRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
