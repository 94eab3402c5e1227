/*
 * Binds the operator row's container, logo, name, service-call text and two description texts from
 * the item view, then nulls them all on unbind. Each lookup is required, so a layout lacking any
 * of these six ids throws when the holder is built rather than when an operator is bound.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class DetailAdapter$OperatorHolder$$ViewBinder<T extends DetailAdapter.OperatorHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Hiding this container is how binding blanks the row when the spot's operate type is 1.
        target.mOperatorLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.operator_layout, "field 'mOperatorLayout'"), R.id.operator_layout, "field 'mOperatorLayout'");
        target.mIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'");
        target.mName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'mName'"), R.id.name, "field 'mName'");
        // service_ask is shown only when the operator has a service phone, and tapping it opens
        // the call dialog.
        target.mServiceAsk = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.service_ask, "field 'mServiceAsk'"), R.id.service_ask, "field 'mServiceAsk'");
        target.mDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.description, "field 'mDescription'"), R.id.description, "field 'mDescription'");
        target.mChargerDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.charger_description, "field 'mChargerDescription'"), R.id.charger_description, "field 'mChargerDescription'");
    }

    @Override
    public void unbind(T target) {
        target.mOperatorLayout = null;
        target.mIcon = null;
        target.mName = null;
        target.mServiceAsk = null;
        target.mDescription = null;
        target.mChargerDescription = null;
    }
}
