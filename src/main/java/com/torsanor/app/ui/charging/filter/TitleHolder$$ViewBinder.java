/*
 * Butter Knife binder for TitleHolder: bind finds the layout, title and add views by id, each one
 * required and reported by field name if absent, and casts them into the holder's fields; unbind
 * sets all three back to null.
 */
package com.torsanor.app.ui.charging.filter;

import android.view.View;

import com.torsanor.app.R;

// Generated code from Butter Knife. Do not modify!
public class TitleHolder$$ViewBinder<T extends TitleHolder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_title_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.filter_title_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.filtering_title, "field 'title'");
    target.title = finder.castView(view, R.id.filtering_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.filtering_add, "field 'add'");
    target.add = finder.castView(view, R.id.filtering_add, "field 'add'");
  }

  @Override public void unbind(T target) {
    target.layout = null;
    target.title = null;
    target.add = null;
  }
}
