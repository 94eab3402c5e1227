/*
 * Fills MessageSystemFragment's list and refresh-layout fields from the inflated view and nulls
 * them on unbind; binding has to be done before onViewCreated touches either field.
 */
package com.torsanor.app.ui.my.message.center;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.torsanor.app.R;

public class MessageSystemFragment$$ViewBinder<T extends MessageSystemFragment> implements ViewBinder<T> {
    @Override
    public void bind(Finder finder, final T target, Object source) {
        View view;
        // Either id missing from the layout makes bind fail with the quoted field name.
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
