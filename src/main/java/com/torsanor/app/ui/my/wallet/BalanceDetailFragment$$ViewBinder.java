/*
 * Binds BalanceDetailFragment's refresh layout and list fields from the inflated view by id, and
 * sets them back to null on unbind. findRequiredView reports the quoted field description when an
 * id is missing, and castView converts each view to the field's declared type.
 */
package com.torsanor.app.ui.my.wallet;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class BalanceDetailFragment$$ViewBinder<T extends BalanceDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.list, "field 'mList'");
        target.mList = finder.castView(view, R.id.list, "field 'mList'");
    }

    @Override
    public void unbind(T target) {
        target.mRefreshLayout = null;
        target.mList = null;
    }
}
