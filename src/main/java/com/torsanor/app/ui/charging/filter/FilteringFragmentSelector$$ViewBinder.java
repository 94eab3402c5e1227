/*
 * Binds the save toggle, reset and confirm views of FilteringFragmentSelector after the base
 * binder has bound the shared filter controls. Clicks on all three go to the target's single
 * onClick method, which tells them apart by view id. Each lookup uses findRequiredView, so a
 * layout without one of these ids fails while binding instead of leaving a null field. unbind
 * clears the base fields first, then these three.
 */
package com.torsanor.app.ui.charging.filter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class FilteringFragmentSelector$$ViewBinder<T extends FilteringFragmentSelector> extends FilteringFragmentSelectorBase$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first, so the switch and recycler view fields are set before this
        // class binds its own views.
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.check_save, "field 'mCheckSave' and method 'onClick'");
        target.mCheckSave = finder.castView(view, R.id.check_save, "field 'mCheckSave'");
        // DebouncingOnClickListener debounces repeated clicks before calling doClick; the three
        // listeners differ only in which view they are attached to.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.reset, "field 'mReset' and method 'onClick'");
        target.mReset = finder.castView(view, R.id.reset, "field 'mReset'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
        target.mConfirm = finder.castView(view, R.id.confirm, "field 'mConfirm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mCheckSave = null;
        target.mReset = null;
        target.mConfirm = null;
    }
}
