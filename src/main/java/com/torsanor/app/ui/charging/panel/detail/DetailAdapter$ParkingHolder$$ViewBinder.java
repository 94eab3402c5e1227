/*
 * Binds the parking row's fee text and its next arrow by id, and unbind nulls both. The fee text
 * is rebuilt by appending on every bind, and binding always hides the arrow.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class DetailAdapter$ParkingHolder$$ViewBinder<T extends DetailAdapter.ParkingHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mPricePark = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.price_park, "field 'mPricePark'"), R.id.price_park, "field 'mPricePark'");
        target.mNext = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.next, "field 'mNext'"), R.id.next, "field 'mNext'");
    }

    @Override
    public void unbind(T target) {
        target.mPricePark = null;
        target.mNext = null;
    }
}
