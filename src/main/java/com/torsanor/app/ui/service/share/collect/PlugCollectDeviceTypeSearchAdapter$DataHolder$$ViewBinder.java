/*
 * Fills the five view fields of PlugCollectDeviceTypeSearchAdapter.DataHolder by id from an
 * inflated row, and clears them again in unbind. ButterKnife's findRequiredView fails if an id is
 * missing from the layout, and castView checks the view's type.
 */
package com.torsanor.app.ui.service.share.collect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class PlugCollectDeviceTypeSearchAdapter$DataHolder$$ViewBinder<T extends PlugCollectDeviceTypeSearchAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.icon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.charger_type_icon, "field 'icon'"), R.id.charger_type_icon, "field 'icon'");
        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        target.typeName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.typeName, "field 'typeName'"), R.id.typeName, "field 'typeName'");
        target.typeDesc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.typeDesc, "field 'typeDesc'"), R.id.typeDesc, "field 'typeDesc'");
        // No cast is needed because the field is declared as a plain View.
        target.search_icon_layout = (View) finder.findRequiredView(source, R.id.search_icon_layout, "field 'search_icon_layout'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields stops the holder from keeping references to the row's views after
        // unbinding.
        target.icon = null;
        target.title = null;
        target.typeName = null;
        target.typeDesc = null;
        target.search_icon_layout = null;
    }
}
