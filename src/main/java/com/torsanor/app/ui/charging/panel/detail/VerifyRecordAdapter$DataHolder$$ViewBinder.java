/*
 * Binds the five views of VerifyRecordAdapter.DataHolder. bind finds each required view by id in
 * the row view and casts it into mIcon, mName, mDescription, mTime or mStatus, failing with the
 * quoted field name if a view is missing or has the wrong type. unbind nulls all five fields so a
 * discarded holder keeps no view references.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class VerifyRecordAdapter$DataHolder$$ViewBinder<T extends VerifyRecordAdapter.DataHolder> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
        target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
        view = finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = finder.castView(view, R.id.name, "field 'mName'");
        view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
        target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
        view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
        target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
        view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
        target.mStatus = finder.castView(view, R.id.status, "field 'mStatus'");
    }

    @Override
    public void unbind(T target)
    {
        target.mIcon = null;
        target.mName = null;
        target.mDescription = null;
        target.mTime = null;
        target.mStatus = null;
    }
}
