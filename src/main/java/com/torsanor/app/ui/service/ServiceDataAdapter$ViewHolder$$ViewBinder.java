/*
 * Finds the four views of a service grid cell, casts each to its field type on
 * ServiceDataAdapter.ViewHolder and stores them; unbind sets all four back to null.
 */
package com.torsanor.app.ui.service;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ServiceDataAdapter$ViewHolder$$ViewBinder<T extends ServiceDataAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Every lookup is required, so the item_service layout must hold all four ids or binding
        // throws, with the field named in the message.
        target.item_group_layout = finder.castView((View) finder.findRequiredView(source, R.id.item_group_layout, "field 'item_group_layout'"), R.id.item_group_layout, "field 'item_group_layout'");
        target.service_icon = finder.castView((View) finder.findRequiredView(source, R.id.service_icon, "field 'service_icon'"), R.id.service_icon, "field 'service_icon'");
        target.service_name = finder.castView((View) finder.findRequiredView(source, R.id.service_name, "field 'service_name'"), R.id.service_name, "field 'service_name'");
        target.new_tag = finder.castView((View) finder.findRequiredView(source, R.id.new_tag, "field 'new_tag'"), R.id.new_tag, "field 'new_tag'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the holder's references to the cell's views.
        target.item_group_layout = null;
        target.service_icon = null;
        target.service_name = null;
        target.new_tag = null;
    }
}
