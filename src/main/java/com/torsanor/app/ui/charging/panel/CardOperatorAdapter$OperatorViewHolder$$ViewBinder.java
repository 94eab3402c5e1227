/*
 * Wires the operator view holder's text view to its layout view by id, and clears it again on
 * unbind so the holder keeps no view reference.
 */
package com.torsanor.app.ui.charging.panel;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class CardOperatorAdapter$OperatorViewHolder$$ViewBinder<T extends CardOperatorAdapter.OperatorViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, if the layout has no card_operator
        // view.
        view = finder.findRequiredView(source, R.id.card_operator, "field 'mCardOperator'");
        target.mCardOperator = finder.castView(view, R.id.card_operator, "field 'mCardOperator'");
    }

    @Override
    public void unbind(T target) {
        target.mCardOperator = null;
    }
}
