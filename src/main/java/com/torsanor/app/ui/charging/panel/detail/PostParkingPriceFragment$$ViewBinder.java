/*
 * Binds the three views that PostParkingPriceFragment marks with @Bind. bind finds each required
 * view by id in the source and casts it into the matching field, failing with the quoted field
 * name if a view is missing. unbind clears those fields so the fragment holds no view references.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class PostParkingPriceFragment$$ViewBinder<T extends PostParkingPriceFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.edit, "field 'mEdit'");
        target.mEdit = finder.castView(view, R.id.edit, "field 'mEdit'");
        view = finder.findRequiredView(source, R.id.list, "field 'mList'");
        target.mList = finder.castView(view, R.id.list, "field 'mList'");
        view = finder.findRequiredView(source, R.id.length, "field 'mLength'");
        target.mLength = finder.castView(view, R.id.length, "field 'mLength'");
    }

    @Override
    public void unbind(T target)
    {
        target.mEdit = null;
        target.mList = null;
        target.mLength = null;
    }
}
