/*
 * Connects FilteringFragmentNearby to its layout. It assigns the around area, its name label, the
 * seek bar container, the distance text, the seek bar and the hot city list to the fragment's
 * fields. Clicks on the around area, the around button, reset and confirm all go to the fragment's
 * single onClick method, which tells them apart by view id. unbind clears only the field
 * references; the click listeners stay on the views.
 */
package com.torsanor.app.ui.charging.filter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class FilteringFragmentNearby$$ViewBinder<T extends FilteringFragmentNearby> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.around_layout, "field 'mAroundLayout' and method 'onClick'");
    target.mAroundLayout = finder.castView(view, R.id.around_layout, "field 'mAroundLayout'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // these views reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.around_name, "field 'mAroundName'");
    target.mAroundName = finder.castView(view, R.id.around_name, "field 'mAroundName'");
    view = finder.findRequiredView(source, R.id.layout_seek_bar, "field 'mLayoutSeekBar'");
    target.mLayoutSeekBar = finder.castView(view, R.id.layout_seek_bar, "field 'mLayoutSeekBar'");
    view = finder.findRequiredView(source, R.id.distance_tv, "field 'mDistanceText'");
    target.mDistanceText = finder.castView(view, R.id.distance_tv, "field 'mDistanceText'");
    view = finder.findRequiredView(source, R.id.seekBar, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.seekBar, "field 'mSeekBar'");
    view = finder.findRequiredView(source, R.id.nearby_hot_city_list, "field 'mRecyclerViewHotCity'");
    target.mRecyclerViewHotCity = finder.castView(view, R.id.nearby_hot_city_list, "field 'mRecyclerViewHotCity'");
    // The around, reset and confirm views are bound for clicks only, so they have no field and
    // unbind does not touch them.
    view = finder.findRequiredView(source, R.id.around, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.reset, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.confirm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mAroundLayout = null;
    target.mAroundName = null;
    target.mLayoutSeekBar = null;
    target.mDistanceText = null;
    target.mSeekBar = null;
    target.mRecyclerViewHotCity = null;
  }
}
