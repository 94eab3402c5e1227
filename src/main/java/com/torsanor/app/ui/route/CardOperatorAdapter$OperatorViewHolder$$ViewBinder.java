/*
 * Binds the operator row holder: bind finds the required card_operator view and stores it in
 * mCardOperator, and unbind sets the field back to null so the holder lets the view go.
 */
package com.torsanor.app.ui.route;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

// Generated code from Butter Knife. Do not modify!
public class CardOperatorAdapter$OperatorViewHolder$$ViewBinder<T extends com.torsanor.app.ui.route.CardOperatorAdapter.OperatorViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_operator, "field 'mCardOperator'");
    target.mCardOperator = finder.castView(view, R.id.card_operator, "field 'mCardOperator'");
  }

  @Override public void unbind(T target) {
    target.mCardOperator = null;
  }
}
