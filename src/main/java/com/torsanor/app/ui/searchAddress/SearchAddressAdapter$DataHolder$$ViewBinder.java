/*
 * Wires one search-result row's views into a DataHolder: title and address are found by id and
 * cast to its TextView fields, and the flag is stored as a plain View. A missing required view
 * fails with the quoted field name, and unbind clears all three.
 */
package com.torsanor.app.ui.searchAddress;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class SearchAddressAdapter$DataHolder$$ViewBinder<T extends SearchAddressAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.flag_left, "field 'mFlag'");
    target.mFlag = view;
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mAddress = null;
    target.mFlag = null;
  }
}
