/*
 * Butter Knife binder for the selected plug row's holder. bind looks up nine required views in the
 * item view and casts each one to its field's type, and unbind clears the same nine fields.
 */
package com.torsanor.app.ui.route;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

// Generated code from Butter Knife. Do not modify!
public class SelectedPlugAdapter$VHSelectedPlug$$ViewBinder<T extends com.torsanor.app.ui.route.SelectedPlugAdapter.VHSelectedPlug> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with its description, which names the field, if the layout lacks the id or
    // the view has the wrong type.
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = finder.castView(view, R.id.line, "field 'line'");
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.company, "field 'company'");
    target.company = finder.castView(view, R.id.company, "field 'company'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    // From here the ids and the field names differ: charger_types fills mChargerTypes, charges
    // fills mCharges, operator fills mOperator and list fills mList.
    view = finder.findRequiredView(source, R.id.charger_types, "field 'mChargerTypes'");
    target.mChargerTypes = finder.castView(view, R.id.charger_types, "field 'mChargerTypes'");
    view = finder.findRequiredView(source, R.id.charges, "field 'mCharges'");
    target.mCharges = finder.castView(view, R.id.charges, "field 'mCharges'");
    view = finder.findRequiredView(source, R.id.operator, "field 'mOperator'");
    target.mOperator = finder.castView(view, R.id.operator, "field 'mOperator'");
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
  }

  /**
   * Nulling the fields lets the holder drop its view references; the holder must be bound again
   * before its fields are used.
   */
  @Override public void unbind(T target) {
    target.line = null;
    target.distance = null;
    target.icon = null;
    target.company = null;
    target.type = null;
    target.mChargerTypes = null;
    target.mCharges = null;
    target.mOperator = null;
    target.mList = null;
  }
}
