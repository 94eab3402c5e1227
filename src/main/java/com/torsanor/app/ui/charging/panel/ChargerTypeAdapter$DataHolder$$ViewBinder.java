/*
 * Binds the data holder's mName field to the view with id name, failing with that field name if it
 * is absent, and nulls the field on unbind.
 */
package com.torsanor.app.ui.charging.panel;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ChargerTypeAdapter$DataHolder$$ViewBinder<T extends ChargerTypeAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = finder.castView(view, R.id.name, "field 'mName'");
    }

    @Override
    public void unbind(T target) {
        target.mName = null;
    }
}
