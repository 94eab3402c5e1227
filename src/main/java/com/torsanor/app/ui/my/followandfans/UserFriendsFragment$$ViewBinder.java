/*
 * Binds the fragment's RecyclerView and SwipeRefreshLayout by id in bind, casting each found view
 * to its field's type. unbind nulls both fields again.
 */
package com.torsanor.app.ui.my.followandfans;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class UserFriendsFragment$$ViewBinder<T extends UserFriendsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.list, "field 'mList'");
        target.mList = finder.castView(view, R.id.list, "field 'mList'");
        view = (View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        // After this the fields are null until bind runs again.
        target.mList = null;
        target.mSwipeRefreshLayout = null;
    }
}
