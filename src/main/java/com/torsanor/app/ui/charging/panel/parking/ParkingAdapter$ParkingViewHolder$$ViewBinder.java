/*
 * Connects each ParkingViewHolder field to its view in an item layout, and releases those
 * references again. bind looks up each of the nine ids through the ButterKnife Finder as a
 * required view and casts it to the field's declared type. A layout missing one of these ids
 * therefore fails during binding, with the quoted field name in the error, instead of leaving a
 * null field. unbind nulls the same nine fields so the holder no longer holds the views.
 */
package com.torsanor.app.ui.charging.panel.parking;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ParkingAdapter$ParkingViewHolder$$ViewBinder<T extends com.torsanor.app.ui.charging.panel.parking.ParkingAdapter.ParkingViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the row's root view passed from ParkingViewHolder's constructor, and finder
     * resolves ids against it.
     */
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mSpeed = finder.castView((View) finder.findRequiredView(source, R.id.speed, "field 'mSpeed'"), R.id.speed, "field 'mSpeed'");
        target.mName = finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'mName'"), R.id.name, "field 'mName'");
        target.mStatusIcon = finder.castView((View) finder.findRequiredView(source, R.id.status_icon, "field 'mStatusIcon'"), R.id.status_icon, "field 'mStatusIcon'");
        target.mStatusText = finder.castView((View) finder.findRequiredView(source, R.id.status_text, "field 'mStatusText'"), R.id.status_text, "field 'mStatusText'");
        target.mOperator = finder.castView((View) finder.findRequiredView(source, R.id.operator, "field 'mOperator'"), R.id.operator, "field 'mOperator'");
        target.mPayment = finder.castView((View) finder.findRequiredView(source, R.id.payment, "field 'mPayment'"), R.id.payment, "field 'mPayment'");
        target.mPayWay = finder.castView((View) finder.findRequiredView(source, R.id.pay_way, "field 'mPayWay'"), R.id.pay_way, "field 'mPayWay'");
        target.mUnlock = finder.castView((View) finder.findRequiredView(source, R.id.unlock, "field 'mUnlock'"), R.id.unlock, "field 'mUnlock'");
        target.mItem = finder.castView((View) finder.findRequiredView(source, R.id.item, "field 'mItem'"), R.id.item, "field 'mItem'");
    }

    /**
     * Clears exactly the fields that bind assigned.
     */
    public void unbind(T target) {
        target.mSpeed = null;
        target.mName = null;
        target.mStatusIcon = null;
        target.mStatusText = null;
        target.mOperator = null;
        target.mPayment = null;
        target.mPayWay = null;
        target.mUnlock = null;
        target.mItem = null;
    }
}
