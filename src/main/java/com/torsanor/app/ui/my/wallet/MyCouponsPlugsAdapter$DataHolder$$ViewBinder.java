/*
 * Binds the eleven row views of a coupon-plug list item into the DataHolder's fields, failing with
 * the field description if any id is missing. This binder runs from the DataHolder constructor's
 * ButterKnife.bind call. unbind clears every field it set.
 */
package com.torsanor.app.ui.my.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class MyCouponsPlugsAdapter$DataHolder$$ViewBinder<T extends MyCouponsPlugsAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rating, "field 'rating'");
    target.rating = finder.castView(view, R.id.rating, "field 'rating'");
    view = finder.findRequiredView(source, R.id.score, "field 'scoreText'");
    target.scoreText = finder.castView(view, R.id.score, "field 'scoreText'");
    view = finder.findRequiredView(source, R.id.company, "field 'company'");
    target.company = finder.castView(view, R.id.company, "field 'company'");
    // The navigation field is typed as a plain View, so the found view is assigned directly
    // without a cast.
    view = finder.findRequiredView(source, R.id.tv_navigation, "field 'navigation'");
    target.navigation = view;
    view = finder.findRequiredView(source, R.id.price_text, "field 'mPriceText'");
    target.mPriceText = finder.castView(view, R.id.price_text, "field 'mPriceText'");
    view = finder.findRequiredView(source, R.id.tv_server_desc, "field 'mTvServerDesc'");
    target.mTvServerDesc = finder.castView(view, R.id.tv_server_desc, "field 'mTvServerDesc'");
    view = finder.findRequiredView(source, R.id.tv_plug_state, "field 'mTvPlugState'");
    target.mTvPlugState = finder.castView(view, R.id.tv_plug_state, "field 'mTvPlugState'");
    view = finder.findRequiredView(source, R.id.location_in_where, "field 'mLocationInWhere'");
    target.mLocationInWhere = finder.castView(view, R.id.location_in_where, "field 'mLocationInWhere'");
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.list_layout, "field 'mListLayout'");
    target.mListLayout = finder.castView(view, R.id.list_layout, "field 'mListLayout'");
    view = finder.findRequiredView(source, R.id.plug_layout, "field 'mPlugLayout'");
    target.mPlugLayout = finder.castView(view, R.id.plug_layout, "field 'mPlugLayout'");
  }

  /**
   * Clears all eleven references that bind assigned.
   */
  @Override public void unbind(T target) {
    target.rating = null;
    target.scoreText = null;
    target.company = null;
    target.navigation = null;
    target.mPriceText = null;
    target.mTvServerDesc = null;
    target.mTvPlugState = null;
    target.mLocationInWhere = null;
    target.mList = null;
    target.mListLayout = null;
    target.mPlugLayout = null;
  }
}
