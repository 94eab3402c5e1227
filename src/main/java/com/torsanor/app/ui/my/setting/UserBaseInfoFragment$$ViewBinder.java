/*
 * Wires the views of the profile layout into a UserBaseInfoFragment's fields and routes its row
 * taps to the fragment. bind looks up each id in source through the Finder, casts the view to the
 * field's widget type and stores it on target. Tappable rows get a DebouncingOnClickListener that
 * forwards to target.onClick, so a single method in the fragment dispatches on the view id. unbind
 * clears the same sixteen fields that bind fills, so it belongs after bind, once the views are no
 * longer used.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * T is bounded by UserBaseInfoFragment, so subclasses bind the same way; the fields are
 * package-private, which is why this same-package class can assign them directly.
 */
public class UserBaseInfoFragment$$ViewBinder<T extends UserBaseInfoFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails rather than returning null when an id is absent from source, and the
     * quoted text names the field or method in that failure.
     */
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'");
        // One lookup serves both the typed field and the click listener, so the description names
        // both the field and the method 'onClick'.
        View view = (View) finder.findRequiredView(source, R.id.user_image_layout, "field 'mUserImageLayout' and method 'onClick'");
        target.mUserImageLayout = (RelativeLayout) finder.castView(view, R.id.user_image_layout, "field 'mUserImageLayout'");
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap on a row does not open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mUserNameText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_name_text, "field 'mUserNameText'"), R.id.user_name_text, "field 'mUserNameText'");
        // The same local view is reused for each clickable row; each listener captures only
        // target, not view, so reassigning it does not affect earlier listeners.
        view = (View) finder.findRequiredView(source, R.id.user_name_layout, "field 'mUserNameLayout' and method 'onClick'");
        target.mUserNameLayout = (LinearLayout) finder.castView(view, R.id.user_name_layout, "field 'mUserNameLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mUserSexText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_sex_text, "field 'mUserSexText'"), R.id.user_sex_text, "field 'mUserSexText'");
        view = (View) finder.findRequiredView(source, R.id.user_sex_layout, "field 'mUserSexLayout' and method 'onClick'");
        target.mUserSexLayout = (LinearLayout) finder.castView(view, R.id.user_sex_layout, "field 'mUserSexLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mUserAddressText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_address_text, "field 'mUserAddressText'"), R.id.user_address_text, "field 'mUserAddressText'");
        view = (View) finder.findRequiredView(source, R.id.user_address_layout, "field 'mUserAddressLayout' and method 'onClick'");
        target.mUserAddressLayout = (LinearLayout) finder.castView(view, R.id.user_address_layout, "field 'mUserAddressLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mUserDescription = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_description, "field 'mUserDescription'"), R.id.user_description, "field 'mUserDescription'");
        target.mUserDescriptionText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_description_text, "field 'mUserDescriptionText'"), R.id.user_description_text, "field 'mUserDescriptionText'");
        view = (View) finder.findRequiredView(source, R.id.user_description_layout, "field 'mUserDescriptionLayout' and method 'onClick'");
        target.mUserDescriptionLayout = (LinearLayout) finder.castView(view, R.id.user_description_layout, "field 'mUserDescriptionLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mChargerNumberText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.charger_number_text, "field 'mChargerNumberText'"), R.id.charger_number_text, "field 'mChargerNumberText'");
        view = (View) finder.findRequiredView(source, R.id.charger_number_layout, "field 'mChargerNumberLayout' and method 'onClick'");
        target.mChargerNumberLayout = (LinearLayout) finder.castView(view, R.id.charger_number_layout, "field 'mChargerNumberLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The charger-code row has only a layout field and no text field; its content is never
        // written by the fragment.
        view = (View) finder.findRequiredView(source, R.id.charger_code_layout, "field 'mChargerCodeLayout' and method 'onClick'");
        target.mChargerCodeLayout = (RelativeLayout) finder.castView(view, R.id.charger_code_layout, "field 'mChargerCodeLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mUserPhoneText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_phone_text, "field 'mUserPhoneText'"), R.id.user_phone_text, "field 'mUserPhoneText'");
        view = (View) finder.findRequiredView(source, R.id.user_phone_layout, "field 'mUserPhoneLayout' and method 'onClick'");
        target.mUserPhoneLayout = (LinearLayout) finder.castView(view, R.id.user_phone_layout, "field 'mUserPhoneLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.user_home_address_layout, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // The home-address row is looked up only to attach this listener; no field holds it,
            // so unbind has nothing to clear for it.
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Only the field references are cleared; the listeners set in bind stay attached to the views
     * themselves.
     */
    public void unbind(T target) {
        target.mIcon = null;
        target.mUserImageLayout = null;
        target.mUserNameText = null;
        target.mUserNameLayout = null;
        target.mUserSexText = null;
        target.mUserSexLayout = null;
        target.mUserAddressText = null;
        target.mUserAddressLayout = null;
        target.mUserDescription = null;
        target.mUserDescriptionText = null;
        target.mUserDescriptionLayout = null;
        target.mChargerNumberText = null;
        target.mChargerNumberLayout = null;
        target.mChargerCodeLayout = null;
        target.mUserPhoneText = null;
        target.mUserPhoneLayout = null;
    }
}
