/*
 * Binds the two image views of VerifyListAdapter.DataHolder. bind finds each required view by id
 * in the item view and casts it into mImage or mStatus, failing with the field name if one is
 * missing. unbind clears both fields.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class VerifyListAdapter$DataHolder$$ViewBinder<T extends VerifyListAdapter.DataHolder> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
        target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
        view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
        target.mStatus = finder.castView(view, R.id.status, "field 'mStatus'");
    }

    @Override
    public void unbind(T target)
    {
        target.mImage = null;
        target.mStatus = null;
    }
}
