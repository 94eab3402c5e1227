/*
 * Binds the seven view fields of the charger-code fragment to views found by id in the source, and
 * nulls them on unbind. All lookups are required, so bind must run on an inflated layout that
 * contains every id. No click listeners are attached here.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ChargerCodeFragment$$ViewBinder<T extends ChargerCodeFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * For each field, findRequiredView fails with the quoted description when the id is absent,
     * and castView converts the view to the field's type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
        target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
        view = finder.findRequiredView(source, R.id.user_name_text, "field 'mUserNameText'");
        target.mUserNameText = finder.castView(view, R.id.user_name_text, "field 'mUserNameText'");
        view = finder.findRequiredView(source, R.id.user_description_text, "field 'mUserDescriptionText'");
        target.mUserDescriptionText = finder.castView(view, R.id.user_description_text, "field 'mUserDescriptionText'");
        view = finder.findRequiredView(source, R.id.charger_code_image_view, "field 'mChargerCodeImageView'");
        target.mChargerCodeImageView = finder.castView(view, R.id.charger_code_image_view, "field 'mChargerCodeImageView'");
        view = finder.findRequiredView(source, R.id.charger_code_ll, "field 'mChargerCodeLl'");
        target.mChargerCodeLl = finder.castView(view, R.id.charger_code_ll, "field 'mChargerCodeLl'");
        view = finder.findRequiredView(source, R.id.charging_code, "field 'mChargingCode'");
        target.mChargingCode = finder.castView(view, R.id.charging_code, "field 'mChargingCode'");
        view = finder.findRequiredView(source, R.id.set_charging_code, "field 'mSetChargingCode'");
        target.mSetChargingCode = finder.castView(view, R.id.set_charging_code, "field 'mSetChargingCode'");
    }

    /**
     * Clearing the fields drops the fragment's references to views of a destroyed hierarchy.
     */
    @Override public void unbind(T target) {
        target.mIcon = null;
        target.mUserNameText = null;
        target.mUserDescriptionText = null;
        target.mChargerCodeImageView = null;
        target.mChargerCodeLl = null;
        target.mChargingCode = null;
        target.mSetChargingCode = null;
    }
}
