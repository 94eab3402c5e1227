/*
 * Wires the five views of one vehicle row into a CarAttestationAdapter.DataHolder: bind looks each
 * id up in the source view through findRequiredView, which fails if the id is absent, casts the
 * view to the field's type and stores it. unbind clears the same five fields to null so the holder
 * stops referring to the views.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class CarAttestationAdapter$DataHolder$$ViewBinder<T extends CarAttestationAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.state_type, "field 'mStateType'");
    target.mStateType = finder.castView(view, R.id.state_type, "field 'mStateType'");
    view = finder.findRequiredView(source, R.id.brandName, "field 'mBrandName'");
    target.mBrandName = finder.castView(view, R.id.brandName, "field 'mBrandName'");
    view = finder.findRequiredView(source, R.id.car_no, "field 'mCarNo'");
    target.mCarNo = finder.castView(view, R.id.car_no, "field 'mCarNo'");
    view = finder.findRequiredView(source, R.id.item_layout, "field 'mItemLayout'");
    target.mItemLayout = finder.castView(view, R.id.item_layout, "field 'mItemLayout'");
  }

  /**
   * Clears exactly the fields bind filled; a field added to bind needs its matching null here.
   */
  @Override
  public void unbind(T target) {
    target.mIcon = null;
    target.mStateType = null;
    target.mBrandName = null;
    target.mCarNo = null;
    target.mItemLayout = null;
  }
}
