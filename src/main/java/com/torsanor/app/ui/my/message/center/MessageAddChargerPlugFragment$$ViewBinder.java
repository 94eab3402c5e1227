package com.torsanor.app.ui.my.message.center;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class MessageAddChargerPlugFragment$$ViewBinder<T extends MessageAddChargerPlugFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.car_certification, "field 'mCarCertification' and method 'onClick'");
    target.mCarCertification = finder.castView(view, R.id.car_certification, "field 'mCarCertification'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.no_car_certification, "field 'mNoCarCertification'");
    target.mNoCarCertification = finder.castView(view, R.id.no_car_certification, "field 'mNoCarCertification'");
    view = finder.findRequiredView(source, R.id.car_logo_list, "field 'mCarLogoList'");
    target.mCarLogoList = finder.castView(view, R.id.car_logo_list, "field 'mCarLogoList'");
    view = finder.findRequiredView(source, R.id.add_car, "field 'mAddCar' and method 'onClick'");
    target.mAddCar = finder.castView(view, R.id.add_car, "field 'mAddCar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.yes_car_certification, "field 'mYesCarCertification'");
    target.mYesCarCertification = finder.castView(view, R.id.yes_car_certification, "field 'mYesCarCertification'");
  }

  @Override public void unbind(T target) {
    target.mList = null;
    target.mRefreshLayout = null;
    target.mCarCertification = null;
    target.mNoCarCertification = null;
    target.mCarLogoList = null;
    target.mAddCar = null;
    target.mYesCarCertification = null;
  }
}
