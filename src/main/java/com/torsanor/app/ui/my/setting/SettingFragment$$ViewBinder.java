/*
 * Connects SettingFragment to the settings layout by looking up each required view by id. Eight of
 * those views are stored in the target's fields, and six rows get a debouncing click listener that
 * calls target.OnClick. The black-list row gets a listener but no field, while the two block
 * layouts and the call-us layout get fields but no listener. unbind nulls the eight fields so the
 * fragment drops its view references, but the listeners are not removed.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The lookup and the cast reuse the same view, so one findRequiredView serves both the
        // field and the click handler; the description string is what the failure message names if
        // the id is absent.
        view = (View) finder.findRequiredView(source, R.id.base_info, "field 'mBaseInfo' and method 'OnClick'");
        target.mBaseInfo = (LinearLayout) finder.castView(view, R.id.base_info, "field 'mBaseInfo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // Field only: this layout gets no click listener.
        target.mMyBlock = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.my_block, "field 'mMyBlock'"), R.id.my_block, "field 'mMyBlock'");
        view = (View) finder.findRequiredView(source, R.id.account_safe, "field 'mAccountSafe' and method 'OnClick'");
        target.mAccountSafe = (LinearLayout) finder.castView(view, R.id.account_safe, "field 'mAccountSafe'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.common_setting, "field 'mCommonSetting' and method 'OnClick'");
        target.mCommonSetting = (LinearLayout) finder.castView(view, R.id.common_setting, "field 'mCommonSetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.mSystemBlock = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.system_block, "field 'mSystemBlock'"), R.id.system_block, "field 'mSystemBlock'");
        view = (View) finder.findRequiredView(source, R.id.contact_us, "field 'mContactUs' and method 'OnClick'");
        target.mContactUs = (LinearLayout) finder.castView(view, R.id.contact_us, "field 'mContactUs'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // Field only, like my_block and system_block.
        target.mCallUsLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.call_us_layout, "field 'mCallUsLayout'"), R.id.call_us_layout, "field 'mCallUsLayout'");
        // This view is cast to TextView, not LinearLayout, so changing its type in the layout
        // makes castView fail here.
        view = (View) finder.findRequiredView(source, R.id.logout, "field 'mLogout' and method 'OnClick'");
        target.mLogout = (TextView) finder.castView(view, R.id.logout, "field 'mLogout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // No field is declared for this row, so it is looked up only to attach the listener, and
        // unbind has nothing to clear for it.
        view = (View) finder.findRequiredView(source, R.id.black_list_layout, "method 'OnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mBaseInfo = null;
        target.mMyBlock = null;
        target.mAccountSafe = null;
        target.mCommonSetting = null;
        target.mSystemBlock = null;
        target.mContactUs = null;
        target.mCallUsLayout = null;
        target.mLogout = null;
    }
}
