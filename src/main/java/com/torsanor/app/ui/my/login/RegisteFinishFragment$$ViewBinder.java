/*
 * Binds the vehicle-completion screen's views to the fields of a RegisteFinishFragment target and
 * clears them again. bind finds each id in source through finder, which fails on a missing id. It
 * casts each view to the field's declared type and assigns it. car_type_layout, sure and skip also
 * forward taps through debounced listeners to target.OnClick, which branches on the view id.
 * unbind resets all ten fields to null, after the views are gone.
 */
package com.torsanor.app.ui.my.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class RegisteFinishFragment$$ViewBinder<T extends com.torsanor.app.ui.my.login.RegisteFinishFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each description string only shows up in the failure message when an id is missing or a
        // cast does not fit.
        view = finder.findRequiredView(source, R.id.tip, "field 'mTip'");
        target.mTip = finder.castView(view, R.id.tip, "field 'mTip'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.brand_tips, "field 'mBrandTips'");
        target.mBrandTips = finder.castView(view, R.id.brand_tips, "field 'mBrandTips'");
        view = finder.findRequiredView(source, R.id.brand_name, "field 'mBrandName'");
        target.mBrandName = finder.castView(view, R.id.brand_name, "field 'mBrandName'");
        view = finder.findRequiredView(source, R.id.car_type, "field 'mCarType'");
        target.mCarType = finder.castView(view, R.id.car_type, "field 'mCarType'");
        view = finder.findRequiredView(source, R.id.image1, "field 'mImage1'");
        target.mImage1 = finder.castView(view, R.id.image1, "field 'mImage1'");
        // The description names both the field and the handler because this one lookup serves
        // both. The view is cast for the field, and the same uncast reference then gets the
        // listener.
        view = finder.findRequiredView(source, R.id.car_type_layout, "field 'mCarTypeLayout' and method 'OnClick'");
        target.mCarTypeLayout = finder.castView(view, R.id.car_type_layout, "field 'mCarTypeLayout'");
        // Debouncing drops a second tap that comes too soon. This matters for sure, whose first
        // tap changes what the next tap does, so a quick double tap cannot jump straight to
        // submitting.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.sure, "field 'mSure' and method 'OnClick'");
        target.mSure = finder.castView(view, R.id.sure, "field 'mSure'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // mContentLayout is only bound as a field; no click handler is attached to it.
        view = finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
        target.mContentLayout = finder.castView(view, R.id.content_layout, "field 'mContentLayout'");
        view = finder.findRequiredView(source, R.id.skip, "field 'mSkip' and method 'OnClick'");
        target.mSkip = finder.castView(view, R.id.skip, "field 'mSkip'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    /**
     * The listeners set in bind are not removed here; only the field references are dropped.
     */
    @Override
    public void unbind(T target) {
        target.mTip = null;
        target.mTitle = null;
        target.mBrandTips = null;
        target.mBrandName = null;
        target.mCarType = null;
        target.mImage1 = null;
        target.mCarTypeLayout = null;
        target.mSure = null;
        target.mContentLayout = null;
        target.mSkip = null;
    }
}
