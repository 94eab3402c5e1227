/*
 * Assigns the brand dialog's toolbar and list views to the target's fields by id, failing if
 * either id is absent from source. unbind sets both fields back to null.
 */
package com.torsanor.app.ui.my.setting;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class CarBrandSelectDialog$$ViewBinder<T extends CarBrandSelectDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sub_header, "field 'mSubHeader'");
    target.mSubHeader = finder.castView(view, R.id.sub_header, "field 'mSubHeader'");
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
  }

  @Override public void unbind(T target) {
    target.mSubHeader = null;
    target.mList = null;
  }
}
