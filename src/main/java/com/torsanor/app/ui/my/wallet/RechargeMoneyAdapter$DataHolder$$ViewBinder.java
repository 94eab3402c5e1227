/*
 * Binds a RechargeMoneyAdapter row holder: bind finds the required content view by id in source
 * and stores it in mContent, and unbind clears that field again.
 */
package com.torsanor.app.ui.my.wallet;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class RechargeMoneyAdapter$DataHolder$$ViewBinder<T extends RechargeMoneyAdapter.DataHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
        target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    }

    @Override
    public void unbind(T target) {
        target.mContent = null;
    }
}
