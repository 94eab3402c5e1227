/*
 * Fills the ArticleHolder's grid and root views from the row view, after super.bind has filled the
 * fields shared with CommonHolder. unbind clears the parent fields first, then these two.
 */
package com.torsanor.app.ui.my.collect;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class MyCollectArticleAdapter$ArticleHolder$$ViewBinder<T extends MyCollectArticleAdapter.ArticleHolder> extends MyCollectArticleAdapter$CommonHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    // castView makes sure the gridview view really is a GridView before it is stored.
    target.mGridView = finder.castView((View) finder.findRequiredView(source, R.id.gridview, "field 'mGridView'"), R.id.gridview, "field 'mGridView'");
    target.root = (View) finder.findRequiredView(source, R.id.root, "field 'root'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mGridView = null;
    target.root = null;
  }
}
