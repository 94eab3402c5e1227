/*
 * Connects PlugParkDeviceInfoFragment to its inflated views. bind takes the views from source and
 * stores the container in the fragment's package-visible field, so mDeviceContainer is usable only
 * between bind and unbind.
 */
package com.torsanor.app.ui.service.share.collect;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * Binds the 1 @Bind field and the @OnClick view of PlugParkDeviceInfoFragment; every id is required.
 */
public class PlugParkDeviceInfoFragment$$ViewBinder<T extends PlugParkDeviceInfoFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.device_container, "field 'mDeviceContainer'");
        target.mDeviceContainer = finder.castView(view, R.id.device_container, "field 'mDeviceContainer'");
        view = finder.findRequiredView(source, R.id.add_device, "method 'onAddDeviceClick'");
        // Taps go through DebouncingOnClickListener, which drops repeated clicks arriving in quick
        // succession, and then call onAddDeviceClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddDeviceClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field is cleared; the add button keeps its click listener.
        target.mDeviceContainer = null;
    }
}
