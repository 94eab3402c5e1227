/*
 * Wires the RecyclerView with id list into BrandsChooseFragment.mList on bind, failing if that
 * view is missing or is not a RecyclerView, and clears the field on unbind so the fragment keeps
 * no reference to a destroyed view.
 */
package com.torsanor.app.ui.community;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class BrandsChooseFragment$$ViewBinder<T extends com.torsanor.app.ui.community.BrandsChooseFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mList'");
        target.mList = finder.castView(view, R.id.list, "field 'mList'");
    }

    @Override
    public void unbind(T target) {
        target.mList = null;
    }
}
