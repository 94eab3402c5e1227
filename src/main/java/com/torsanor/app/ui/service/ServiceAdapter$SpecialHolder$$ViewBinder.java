/*
 * Finds the two views a ServiceAdapter.SpecialHolder needs in its item view, casts each to its
 * field type and stores it on the holder; unbind sets both fields back to null.
 */
package com.torsanor.app.ui.service;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ServiceAdapter$SpecialHolder$$ViewBinder<T extends ServiceAdapter.SpecialHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup is required, so both section layouts must contain these ids.
        target.teamTitles = finder.castView((View) finder.findRequiredView(source, R.id.txt_service_title, "field 'teamTitles'"), R.id.txt_service_title, "field 'teamTitles'");
        target.postGridView = finder.castView((View) finder.findRequiredView(source, R.id.service, "field 'postGridView'"), R.id.service, "field 'postGridView'");
    }

    @Override
    public void unbind(T target) {
        target.teamTitles = null;
        target.postGridView = null;
    }
}
