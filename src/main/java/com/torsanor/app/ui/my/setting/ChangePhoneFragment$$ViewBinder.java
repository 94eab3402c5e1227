/*
 * Binds the eight view fields of the change-phone fragment to views looked up by id in the source,
 * and clears them again on unbind. bind has to run after the layout is inflated, because every
 * lookup is required. The help icon also gets a click listener that forwards to the fragment's
 * onClick, so that handler only works once bind has run.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class ChangePhoneFragment$$ViewBinder<T extends ChangePhoneFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each field goes through the same two steps. findRequiredView fails with the quoted
     * description if the id is missing from the layout, and castView then converts the view to the
     * field's declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
        target.mPhone = finder.castView(view, R.id.phone, "field 'mPhone'");
        view = finder.findRequiredView(source, R.id.change_phone, "field 'mChangePhone'");
        target.mChangePhone = finder.castView(view, R.id.change_phone, "field 'mChangePhone'");
        view = finder.findRequiredView(source, R.id.select_move_phone, "field 'mSelectMovePhone'");
        target.mSelectMovePhone = finder.castView(view, R.id.select_move_phone, "field 'mSelectMovePhone'");
        view = finder.findRequiredView(source, R.id.select_operator_access, "field 'mSelectOperatorAccess'");
        target.mSelectOperatorAccess = finder.castView(view, R.id.select_operator_access, "field 'mSelectOperatorAccess'");
        view = finder.findRequiredView(source, R.id.operator_help, "field 'mOperatorHelp' and method 'onClick'");
        target.mOperatorHelp = finder.castView(view, R.id.operator_help, "field 'mOperatorHelp'");
        // The debouncing listener filters rapid repeated taps, so one burst of taps does not
        // toggle the help tip twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.operator_layout, "field 'mOperatorLayout'");
        target.mOperatorLayout = finder.castView(view, R.id.operator_layout, "field 'mOperatorLayout'");
        view = finder.findRequiredView(source, R.id.operator_help_tip, "field 'mOperatorHelpTip'");
        target.mOperatorHelpTip = finder.castView(view, R.id.operator_help_tip, "field 'mOperatorHelpTip'");
        view = finder.findRequiredView(source, R.id.srcollview, "field 'mSrcollview'");
        target.mSrcollview = finder.castView(view, R.id.srcollview, "field 'mSrcollview'");
    }

    /**
     * Nulling every bound field lets go of the views, so the fragment does not hold them after its
     * view hierarchy is gone. Any read of these fields after this point sees null.
     */
    @Override public void unbind(T target) {
        target.mPhone = null;
        target.mChangePhone = null;
        target.mSelectMovePhone = null;
        target.mSelectOperatorAccess = null;
        target.mOperatorHelp = null;
        target.mOperatorLayout = null;
        target.mOperatorHelpTip = null;
        target.mSrcollview = null;
    }
}
