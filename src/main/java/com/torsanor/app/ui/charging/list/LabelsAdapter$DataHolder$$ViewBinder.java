/*
 * Binds the name text view of a label row and clears it again, failing at once if the layout lacks
 * the id.
 */
package com.torsanor.app.ui.charging.list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class LabelsAdapter$DataHolder$$ViewBinder<T extends LabelsAdapter.DataHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        target.mName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name,
                "field 'mName'"), R.id.name, "field 'mName'");
    }

    @Override
    public void unbind(T target) {
        // Clears the one field that bind sets.
        target.mName = null;
    }
}
