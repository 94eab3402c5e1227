/*
 * Binds the three views of one cover-flow item (the Root layout and the Name and Count text views)
 * into a ViewHolder's fields, and fails through findRequiredView when the item layout lacks any of
 * them; unbind sets those fields back to null.
 */
package com.torsanor.app.ui.charging.panel.parking;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ParkingFragment$FancyCoverFlowSampleAdapter$ViewHolder$$ViewBinder<T extends ParkingFragment.FancyCoverFlowSampleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.Root, "field 'root'");
    target.root = finder.castView(view, R.id.Root, "field 'root'");
    view = finder.findRequiredView(source, R.id.Name, "field 'name'");
    target.name = finder.castView(view, R.id.Name, "field 'name'");
    view = finder.findRequiredView(source, R.id.Count, "field 'count'");
    target.count = finder.castView(view, R.id.Count, "field 'count'");
  }

  @Override public void unbind(T target) {
    target.root = null;
    target.name = null;
    target.count = null;
  }
}
