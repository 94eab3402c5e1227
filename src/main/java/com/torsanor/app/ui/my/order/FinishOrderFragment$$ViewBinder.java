/*
 * Binds the fragment's RecyclerView and SwipeRefreshLayout fields to the views with the list and
 * refresh_layout ids, reporting the field name if either is missing. unbind sets both fields to
 * null.
 */
package com.torsanor.app.ui.my.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

@SuppressWarnings("unchecked")
public class FinishOrderFragment$$ViewBinder<T extends FinishOrderFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.mList = finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'mList'"), R.id.list, "field 'mList'");
        target.mRefreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'"), R.id.refresh_layout, "field 'mRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mList = null;
        target.mRefreshLayout = null;
    }
}
