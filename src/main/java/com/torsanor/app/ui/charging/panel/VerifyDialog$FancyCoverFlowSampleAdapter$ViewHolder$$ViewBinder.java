/*
 * Fills and clears the two view fields of a car row holder: bind finds the icon and name views
 * under the given source and casts them into the holder, and unbind nulls both fields so the
 * holder drops its row views.
 */
package com.torsanor.app.ui.charging.panel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class VerifyDialog$FancyCoverFlowSampleAdapter$ViewHolder$$ViewBinder<T extends VerifyDialog.FancyCoverFlowSampleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field description is the text findRequiredView reports if the id is missing
        // from the inflated row.
        view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
        target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
        view = finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = finder.castView(view, R.id.name, "field 'mName'");
    }

    @Override
    public void unbind(T target) {
        target.mIcon = null;
        target.mName = null;
    }
}
