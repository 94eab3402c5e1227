/*
 * Connects SearchFragment's view fields to the views of its inflated layout, and routes clicks on
 * the five "more" links to the fragment's onOnClick method. bind looks up each id in source, casts
 * the view where the field is narrower than View, and stores it on the target. unbind later sets
 * every one of those fields back to null. bind has to run after the layout exists and before the
 * fragment reads any of these fields. The ids and field names here must stay in step with the
 * @Bind and @OnClick annotations in SearchFragment.
 */
package com.torsanor.app.ui.my.search;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class SearchFragment$$ViewBinder<T extends com.torsanor.app.ui.my.search.SearchFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the field if the id is absent from source. A
   * layout missing any of these ids therefore cannot be bound, and lookups run in this order, so
   * the first missing id is the one reported.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    // castView is used only for fields typed narrower than View (ScrollView, ListView,
    // LinearLayout). If the view has the wrong class, castView fails and reports the description
    // string, while plain View fields are assigned without a cast.
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.no_message_content, "field 'mNoMessageContent'");
    target.mNoMessageContent = view;
    view = finder.findRequiredView(source, R.id.search_empty_layout, "field 'mNoSearchResultLayout'");
    target.mNoSearchResultLayout = view;
    view = finder.findRequiredView(source, R.id.message_layout, "field 'mMessageLayout'");
    target.mMessageLayout = view;
    view = finder.findRequiredView(source, R.id.message_list, "field 'mMessageListView'");
    target.mMessageListView = finder.castView(view, R.id.message_list, "field 'mMessageListView'");
    // The description names both a field and a method because this one view is stored in
    // mMessageMore and also feeds the onOnClick handler.
    view = finder.findRequiredView(source, R.id.message_more, "field 'mMessageMore' and method 'onOnClick'");
    target.mMessageMore = view;
    // DebouncingOnClickListener ignores further clicks that arrive right after one has been
    // delivered, so a quick double tap opens the detail screen once. The clicked view is passed on
    // so onOnClick can tell the five links apart by id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.friend_list, "field 'mFriedtListView'");
    target.mFriedtListView = finder.castView(view, R.id.friend_list, "field 'mFriedtListView'");
    // friend_more, car_no_more, vin_more and charger_number_more each get their own listener
    // instance, and all of them call the same onOnClick.
    view = finder.findRequiredView(source, R.id.friend_more, "field 'mFriendMore' and method 'onOnClick'");
    target.mFriendMore = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.friend_layout, "field 'mFriendLayout'");
    target.mFriendLayout = view;
    view = finder.findRequiredView(source, R.id.car_no_list, "field 'mCarNoListView'");
    target.mCarNoListView = finder.castView(view, R.id.car_no_list, "field 'mCarNoListView'");
    view = finder.findRequiredView(source, R.id.car_no_more, "field 'mCarNoMore' and method 'onOnClick'");
    target.mCarNoMore = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.car_no_layout, "field 'mCarNoLayout'");
    target.mCarNoLayout = view;
    view = finder.findRequiredView(source, R.id.vin_list, "field 'mVinListView'");
    target.mVinListView = finder.castView(view, R.id.vin_list, "field 'mVinListView'");
    view = finder.findRequiredView(source, R.id.vin_more, "field 'mVinMore' and method 'onOnClick'");
    target.mVinMore = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.vin_layout, "field 'mVinLayout'");
    target.mVinLayout = view;
    view = finder.findRequiredView(source, R.id.no_verify_layout, "field 'noVerifyLayout'");
    target.noVerifyLayout = view;
    view = finder.findRequiredView(source, R.id.submit_car, "field 'submitCar'");
    target.submitCar = view;
    view = finder.findRequiredView(source, R.id.charger_number_list, "field 'mChargerNumberListView'");
    target.mChargerNumberListView = finder.castView(view, R.id.charger_number_list, "field 'mChargerNumberListView'");
    view = finder.findRequiredView(source, R.id.charger_number_more, "field 'mChargerNumberMore' and method 'onOnClick'");
    target.mChargerNumberMore = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.charger_number_layout, "field 'mChargerNumberLayout'");
    target.mChargerNumberLayout = view;
    view = finder.findRequiredView(source, R.id.un_authentication_layout, "field 'mUnAuthenticationLayout'");
    target.mUnAuthenticationLayout = view;
    view = finder.findRequiredView(source, R.id.add_car, "field 'mAddcar'");
    target.mAddcar = view;
    view = finder.findRequiredView(source, R.id.users, "field 'mUsers'");
    target.mUsers = finder.castView(view, R.id.users, "field 'mUsers'");
    view = finder.findRequiredView(source, R.id.users_layout, "field 'users_layout'");
    target.users_layout = view;
  }

  /**
   * Every field assigned in bind is nulled here, so the fragment stops holding its old view tree
   * once its views are torn down. Listeners set on those views are not removed.
   */
  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mNoMessageContent = null;
    target.mNoSearchResultLayout = null;
    target.mMessageLayout = null;
    target.mMessageListView = null;
    target.mMessageMore = null;
    target.mFriedtListView = null;
    target.mFriendMore = null;
    target.mFriendLayout = null;
    target.mCarNoListView = null;
    target.mCarNoMore = null;
    target.mCarNoLayout = null;
    target.mVinListView = null;
    target.mVinMore = null;
    target.mVinLayout = null;
    target.noVerifyLayout = null;
    target.submitCar = null;
    target.mChargerNumberListView = null;
    target.mChargerNumberMore = null;
    target.mChargerNumberLayout = null;
    target.mUnAuthenticationLayout = null;
    target.mAddcar = null;
    target.mUsers = null;
    target.users_layout = null;
  }
}
