/*
 * Generated ButterKnife binder that looks up the list and refresh layout by id in the inflated
 * view and assigns them to the fragment's fields; unbind clears both fields again.
 */
package com.torsanor.app.ui.my.search;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.torsanor.app.R;

public class RecommendFriendListFragment$$ViewBinder<T extends RecommendFriendListFragment> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted field name is only used in
        // that error message, so the layout must contain both views.
        view = finder.findRequiredView(source, R.id.list, "field 'mList'");
        target.mList = finder.castView(view, R.id.list, "field 'mList'");
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields after unbind keeps the fragment from holding views it no longer
        // displays.
        target.mList = null;
        target.mRefreshLayout = null;
    }
}
