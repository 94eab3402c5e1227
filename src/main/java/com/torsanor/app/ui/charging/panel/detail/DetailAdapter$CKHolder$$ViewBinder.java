/*
 * Connects a brand-row holder to its item view. bind finds the horizontal car list and the "more"
 * text by id inside the source view and casts each one, so a missing id or a wrong widget type
 * fails at once. unbind clears both fields so the holder no longer references those views.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class DetailAdapter$CKHolder$$ViewBinder<T extends DetailAdapter.CKHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mSupportCarList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.support_car_list, "field 'mSupportCarList'"), R.id.support_car_list, "field 'mSupportCarList'");
        target.mMoreSupportCar = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.more_support_car, "field 'mMoreSupportCar'"), R.id.more_support_car, "field 'mMoreSupportCar'");
    }

    @Override
    public void unbind(T target) {
        target.mSupportCarList = null;
        target.mMoreSupportCar = null;
    }
}
