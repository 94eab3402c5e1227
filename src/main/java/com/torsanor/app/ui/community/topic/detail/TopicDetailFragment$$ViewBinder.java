/*
 * Copies TopicDetailFragment's list and refresh layout out of the inflated view by id into its
 * fields, and clears them on unbind. The fragment may use mList or mRefreshLayout only between
 * bind and unbind.
 */
package com.torsanor.app.ui.community.topic.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

/**
 * Binds the 2 @Bind fields of TopicDetailFragment; every id is required.
 */
public class TopicDetailFragment$$ViewBinder<T extends TopicDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails on a missing id, and the field name given here appears in its
        // message.
        view = finder.findRequiredView(source, R.id.list, "field 'mList'");
        target.mList = finder.castView(view, R.id.list, "field 'mList'");
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mList = null;
        target.mRefreshLayout = null;
    }
}
