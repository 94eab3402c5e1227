/*
 * Connects the views of the add-car attestation layout to the fields of AddCarAttestationFragment
 * and routes their clicks to its onClick. bind looks up each view by resource id in the given
 * source, casts it to the field's declared type and stores it on the target. Seven of the views
 * also get a debouncing listener that forwards to target.onClick, so the fragment's switch on view
 * id is their single click handler. unbind clears the same fields, and the fragment's methods rely
 * on those fields being non-null between the two calls.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;
import com.obvezo.appbase.view.TouchableScrollView;
import com.obvezo.appbase.view.switchbutton.SwitchButton;

/**
 * The type parameter lets one binder serve AddCarAttestationFragment or any subclass, because
 * every assignment touches only fields the base fragment declares.
 */
public class AddCarAttestationFragment$$ViewBinder<T extends AddCarAttestationFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an exception carrying this description when the id is absent
        // from the layout, so a missing view shows up at bind time rather than as a null field
        // later; the text names both the field and the onClick method this view feeds.
        View view2 = (View) finder.findRequiredView(source, R.id.add_car, "field 'mAddCar' and method 'onClick'");
        // castView checks the found view against TextView and reports the same id and field name
        // if the layout declares a different widget type.
        target.mAddCar = (TextView) finder.castView(view2, R.id.add_car, "field 'mAddCar'");
        // The debouncing listener lets only one click through until the main thread re-enables
        // clicks, so a double tap in the same frame reaches onClick once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views with no click handler are looked up and cast in one expression; only the seven
        // clickable ones keep a local variable so a listener can be attached.
        target.mAddCarLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.add_car_layout, "field 'mAddCarLayout'"), R.id.add_car_layout, "field 'mAddCarLayout'");
        target.mBrandTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.brand_tips, "field 'mBrandTips'"), R.id.brand_tips, "field 'mBrandTips'");
        target.mBrandName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.brand_name, "field 'mBrandName'"), R.id.brand_name, "field 'mBrandName'");
        target.mCarType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.car_type, "field 'mCarType'"), R.id.car_type, "field 'mCarType'");
        target.mImage1 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.image1, "field 'mImage1'"), R.id.image1, "field 'mImage1'");
        // Tapping the car type row opens the brand and model dialog in the fragment, which later
        // makes this row unclickable when a stored vehicle is shown.
        View view1 = (View) finder.findRequiredView(source, R.id.car_type_layout, "field 'mCarTypeLayout' and method 'onClick'");
        target.mCarTypeLayout = (RelativeLayout) finder.castView(view1, R.id.car_type_layout, "field 'mCarTypeLayout'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The switch gets no listener here; the fragment attaches its own checked-change listener
        // that toggles the two switch-dependent layouts bound next.
        target.mSwitchButton = (SwitchButton) finder.castView((View) finder.findRequiredView(source, R.id.switch_button, "field 'mSwitchButton'"), R.id.switch_button, "field 'mSwitchButton'");
        target.mNoSwitchButtonLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.no_switch_button_layout, "field 'mNoSwitchButtonLayout'"), R.id.no_switch_button_layout, "field 'mNoSwitchButtonLayout'");
        View view4 = (View) finder.findRequiredView(source, R.id.driving_licences, "field 'mDrivingLicences' and method 'onClick'");
        target.mDrivingLicences = (TextView) finder.castView(view4, R.id.driving_licences, "field 'mDrivingLicences'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view3 = (View) finder.findRequiredView(source, R.id.invoice, "field 'mInvoice' and method 'onClick'");
        target.mInvoice = (TextView) finder.castView(view3, R.id.invoice, "field 'mInvoice'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTeslaLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.tesla_layout, "field 'mTeslaLayout'"), R.id.tesla_layout, "field 'mTeslaLayout'");
        // Both photo views reach the same onClick case; the fragment picks the photo slot for the
        // chosen image from layout visibility, not from which of these two was tapped.
        View view6 = (View) finder.findRequiredView(source, R.id.rn_image, "field 'mRnImage' and method 'onClick'");
        target.mRnImage = (ImageView) finder.castView(view6, R.id.rn_image, "field 'mRnImage'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view5 = (View) finder.findRequiredView(source, R.id.driver_image, "field 'mDriverImage' and method 'onClick'");
        target.mDriverImage = (ImageView) finder.castView(view5, R.id.driver_image, "field 'mDriverImage'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mCarTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.car_tips, "field 'mCarTips'"), R.id.car_tips, "field 'mCarTips'");
        target.mSelectProvice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.select_provice, "field 'mSelectProvice'"), R.id.select_provice, "field 'mSelectProvice'");
        target.mCarNo = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.car_no, "field 'mCarNo'"), R.id.car_no, "field 'mCarNo'");
        // The plate row's click opens the prefix picker in the fragment; the plate text field
        // mCarNo is bound without a listener.
        View view7 = (View) finder.findRequiredView(source, R.id.car_no_layout, "field 'mCarNoLayout' and method 'onClick'");
        target.mCarNoLayout = (RelativeLayout) finder.castView(view7, R.id.car_no_layout, "field 'mCarNoLayout'");
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mVinNo = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.vin_no, "field 'mVinNo'"), R.id.vin_no, "field 'mVinNo'");
        target.mVinNoLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.vin_no_layout, "field 'mVinNoLayout'"), R.id.vin_no_layout, "field 'mVinNoLayout'");
        target.mEngineNo = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.engine_no, "field 'mEngineNo'"), R.id.engine_no, "field 'mEngineNo'");
        target.mEngineNoLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.engine_no_layout, "field 'mEngineNoLayout'"), R.id.engine_no_layout, "field 'mEngineNoLayout'");
        target.mDriverLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.driver_layout, "field 'mDriverLayout'"), R.id.driver_layout, "field 'mDriverLayout'");
        target.mYesSwitchButtonLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.yes_switch_button_layout, "field 'mYesSwitchButtonLayout'"), R.id.yes_switch_button_layout, "field 'mYesSwitchButtonLayout'");
        target.mInvoiceLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.invoice_layout, "field 'mInvoiceLayout'"), R.id.invoice_layout, "field 'mInvoiceLayout'");
        // mContentLayout and mBgNoverify are declared as plain View, so no cast is needed and any
        // widget type in the layout is accepted.
        target.mContentLayout = (View) finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
        target.mTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tips, "field 'mTips'"), R.id.tips, "field 'mTips'");
        target.mTipsTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tips_title, "field 'mTipsTitle'"), R.id.tips_title, "field 'mTipsTitle'");
        target.mIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'");
        target.mResubmit = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.resubmit, "field 'mResubmit'"), R.id.resubmit, "field 'mResubmit'");
        target.mEmptyLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'"), R.id.empty_layout, "field 'mEmptyLayout'");
        target.mScrollview = (TouchableScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scrollview, "field 'mScrollview'"), R.id.scrollview, "field 'mScrollview'");
        target.mBgLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.bg_layout, "field 'mBgLayout'"), R.id.bg_layout, "field 'mBgLayout'");
        target.mBgNoverify = (View) finder.findRequiredView(source, R.id.bg_noverify, "field 'mBgNoverify'");
    }

    /**
     * unbind sets all 34 fields assigned in bind back to null so the target no longer holds the
     * view hierarchy; the click listeners attached in bind are not removed here.
     */
    @Override
    public void unbind(T target) {
        target.mAddCar = null;
        target.mAddCarLayout = null;
        target.mBrandTips = null;
        target.mBrandName = null;
        target.mCarType = null;
        target.mImage1 = null;
        target.mCarTypeLayout = null;
        target.mSwitchButton = null;
        target.mNoSwitchButtonLayout = null;
        target.mDrivingLicences = null;
        target.mInvoice = null;
        target.mTeslaLayout = null;
        target.mRnImage = null;
        target.mDriverImage = null;
        target.mCarTips = null;
        target.mSelectProvice = null;
        target.mCarNo = null;
        target.mCarNoLayout = null;
        target.mVinNo = null;
        target.mVinNoLayout = null;
        target.mEngineNo = null;
        target.mEngineNoLayout = null;
        target.mDriverLayout = null;
        target.mYesSwitchButtonLayout = null;
        target.mInvoiceLayout = null;
        target.mContentLayout = null;
        target.mTips = null;
        target.mTipsTitle = null;
        target.mIcon = null;
        target.mResubmit = null;
        target.mEmptyLayout = null;
        target.mScrollview = null;
        target.mBgLayout = null;
        target.mBgNoverify = null;
    }
}
