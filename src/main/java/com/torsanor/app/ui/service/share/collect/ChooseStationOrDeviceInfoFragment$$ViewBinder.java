/*
 * Wires the layout of ChooseStationOrDeviceInfoFragment. bind looks up each required view by id
 * and casts it into the matching field. It also gives the two section rows debounced click
 * listeners that route to the fragment's onClick. unbind clears the fields again.
 */
package com.torsanor.app.ui.service.share.collect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class ChooseStationOrDeviceInfoFragment$$ViewBinder<T extends ChooseStationOrDeviceInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the source view. The quoted field name is used
    // only in that error message, so a renamed layout id fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.plug_name_text, "field 'plugNameTextView'");
    target.plugNameTextView = finder.castView(view, R.id.plug_name_text, "field 'plugNameTextView'");
    view = finder.findRequiredView(source, R.id.plug_address_text, "field 'plugAddressTextView'");
    target.plugAddressTextView = finder.castView(view, R.id.plug_address_text, "field 'plugAddressTextView'");
    view = finder.findRequiredView(source, R.id.plug_open_type, "field 'plugTypeTextView'");
    target.plugTypeTextView = finder.castView(view, R.id.plug_open_type, "field 'plugTypeTextView'");
    view = finder.findRequiredView(source, R.id.hint_park_textview, "field 'hintParkTextView'");
    target.hintParkTextView = finder.castView(view, R.id.hint_park_textview, "field 'hintParkTextView'");
    view = finder.findRequiredView(source, R.id.base_info_flag, "field 'baseFlag'");
    target.baseFlag = finder.castView(view, R.id.base_info_flag, "field 'baseFlag'");
    view = finder.findRequiredView(source, R.id.park_text, "field 'parkText'");
    target.parkText = finder.castView(view, R.id.park_text, "field 'parkText'");
    view = finder.findRequiredView(source, R.id.park_info_text, "field 'parkInfoText'");
    target.parkInfoText = finder.castView(view, R.id.park_info_text, "field 'parkInfoText'");
    view = finder.findRequiredView(source, R.id.park_flag_img, "field 'parkFlag'");
    target.parkFlag = finder.castView(view, R.id.park_flag_img, "field 'parkFlag'");
    view = finder.findRequiredView(source, R.id.plug_info_layout, "field 'plugInfoView'");
    // plugInfoView is kept as a plain View with no cast, since it is only shown or hidden.
    target.plugInfoView = view;
    // The row itself has no field. It exists only to carry the listener, and
    // DebouncingOnClickListener drops a repeat click that arrives before the first one has been
    // handled.
    view = finder.findRequiredView(source, R.id.station_info_view, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Same routing as the station row. onClick tells the two apart by view id.
    view = finder.findRequiredView(source, R.id.plug_info_view, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here. The click listeners stay attached to the views, which
    // still hold a reference to target until the views go away.
    target.plugNameTextView = null;
    target.plugAddressTextView = null;
    target.plugTypeTextView = null;
    target.hintParkTextView = null;
    target.baseFlag = null;
    target.parkText = null;
    target.parkInfoText = null;
    target.parkFlag = null;
    target.plugInfoView = null;
  }
}
