/*
 * Connects four views in the ContactUsFragment layout to that fragment's single onClick(View)
 * method. bind finds each view by id with findRequiredView, which fails with the given description
 * if the layout lacks that id. It then wraps the call in a DebouncingOnClickListener so repeated
 * rapid taps are not all delivered. unbind has nothing to clear because no view is stored on the
 * target.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class ContactUsFragment$$ViewBinder<T extends ContactUsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for all four lookups; each listener captures target rather than view, so
    // reassigning it does not change earlier listeners.
    View view;
    view = finder.findRequiredView(source, R.id.customer_service_phone, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.opinion_return, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.check_update, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.about_us, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Empty because bind wrote no fields on the target, so there are no references to release.
   */
  @Override
  public void unbind(T target) {
  }
}
