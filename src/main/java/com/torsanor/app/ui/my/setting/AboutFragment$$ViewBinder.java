/*
 * Fills AboutFragment's three text fields from a view hierarchy and sends clicks on the same three
 * views to its onClick. Each view is looked up with findRequiredView, cast and stored. It is then
 * given a DebouncingOnClickListener, which drops rapid repeat clicks before calling target.onClick
 * with the clicked view. unbind nulls the fields.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class AboutFragment$$ViewBinder<T extends AboutFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.version, "field 'mVersion' and method 'onClick'");
    target.mVersion = finder.castView(view, R.id.version, "field 'mVersion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.website, "field 'mWebsite' and method 'onClick'");
    target.mWebsite = finder.castView(view, R.id.website, "field 'mWebsite'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.protocol, "field 'mProtocol' and method 'onClick'");
    target.mProtocol = finder.castView(view, R.id.protocol, "field 'mProtocol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mVersion = null;
    target.mWebsite = null;
    target.mProtocol = null;
  }
}
