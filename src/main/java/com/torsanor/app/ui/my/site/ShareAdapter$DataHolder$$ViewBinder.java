/*
 * Fills the six view fields of a ShareAdapter.DataHolder from an inflated row view, and clears
 * them again; DataHolder's constructor reaches bind through ButterKnife.bind. Each field is found
 * by its resource id with findRequiredView and then cast to the field's declared type. The quoted
 * field name is what the lookup reports when the id is absent from the row layout.
 */
package com.torsanor.app.ui.my.site;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ShareAdapter$DataHolder$$ViewBinder<T extends ShareAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
        target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
        view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
        target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
        view = finder.findRequiredView(source, R.id.recordName, "field 'mChargerName'");
        target.mChargerName = finder.castView(view, R.id.recordName, "field 'mChargerName'");
        view = finder.findRequiredView(source, R.id.payName, "field 'mPayName'");
        target.mPayName = finder.castView(view, R.id.payName, "field 'mPayName'");
        view = finder.findRequiredView(source, R.id.status, "field 'mState'");
        target.mState = finder.castView(view, R.id.status, "field 'mState'");
        view = finder.findRequiredView(source, R.id.black_icon, "field 'mBlackIcon'");
        target.mBlackIcon = finder.castView(view, R.id.black_icon, "field 'mBlackIcon'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every bound field so the holder keeps no reference to its views once unbound.
        target.mDate = null;
        target.mIcon = null;
        target.mChargerName = null;
        target.mPayName = null;
        target.mState = null;
        target.mBlackIcon = null;
    }
}
