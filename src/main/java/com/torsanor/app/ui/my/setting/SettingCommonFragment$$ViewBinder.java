/*
 * Wires the two clickable rows of the common-settings layout to SettingCommonFragment.onClick.
 * Each row gets a debouncing listener that drops rapid repeat taps, and findRequiredView fails if
 * either id is missing from the inflated view.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class SettingCommonFragment$$ViewBinder<T extends SettingCommonFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.common_setting_search_preference, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.common_setting_cache, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * There is nothing to clear, because bind stores no view fields on the target; the listeners
     * stay attached to their views.
     */
    @Override
    public void unbind(T target) {
    }
}
