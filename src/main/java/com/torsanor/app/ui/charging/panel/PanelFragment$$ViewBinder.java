/*
 * Binds a PanelFragment to the views of its inflated layout through ButterKnife. bind looks up
 * each id in the source through the Finder, casts the view to the field's declared type and stores
 * it on the target, and unbind sets every one of those fields back to null. Seven of the views get
 * a debouncing click listener that forwards to the target's single onClick method: the banner,
 * detail, plug charger, comment, navigation, share and collect views. onClick then tells them
 * apart by view id. After unbind the fields hold null, so code that reads them later must check
 * first, as PanelFragment's delayed Runnable does for mCollect.
 */
package com.torsanor.app.ui.charging.panel;

import android.view.View;

import com.torsanor.app.R;

/**
 * T is bounded by PanelFragment so the binder can assign the target's fields directly. That works
 * because those fields are package-private and both classes sit in the same package.
 */
public class PanelFragment$$ViewBinder<T extends com.torsanor.app.ui.charging.panel.PanelFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * source is what the Finder searches for each id. The string passed with each lookup names the
   * field, or the field and method, that the id serves. findRequiredView fails with an exception
   * carrying that text when the id is absent, so a layout lacking any one of these ids cannot be
   * bound at all.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    // castView converts the found view to the type of the field it is assigned to, for example
    // TextView for mTitle. A view of another type makes the bind fail instead of storing a
    // mismatched object.
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.super_count, "field 'mSuperCount'");
    target.mSuperCount = finder.castView(view, R.id.super_count, "field 'mSuperCount'");
    view = finder.findRequiredView(source, R.id.fast_count, "field 'mFastCount'");
    target.mFastCount = finder.castView(view, R.id.fast_count, "field 'mFastCount'");
    view = finder.findRequiredView(source, R.id.slow_count, "field 'mSlowCount'");
    target.mSlowCount = finder.castView(view, R.id.slow_count, "field 'mSlowCount'");
    view = finder.findRequiredView(source, R.id.distance, "field 'mDistance'");
    target.mDistance = finder.castView(view, R.id.distance, "field 'mDistance'");
    view = finder.findRequiredView(source, R.id.state, "field 'mState'");
    target.mState = finder.castView(view, R.id.state, "field 'mState'");
    view = finder.findRequiredView(source, R.id.distance_layout, "field 'mDistanceLayout'");
    target.mDistanceLayout = finder.castView(view, R.id.distance_layout, "field 'mDistanceLayout'");
    view = finder.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
    target.mTitleLayout = finder.castView(view, R.id.title_layout, "field 'mTitleLayout'");
    view = finder.findRequiredView(source, R.id.operator, "field 'mOperator'");
    target.mOperator = finder.castView(view, R.id.operator, "field 'mOperator'");
    view = finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = finder.castView(view, R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.charges, "field 'mCharges'");
    target.mCharges = finder.castView(view, R.id.charges, "field 'mCharges'");
    view = finder.findRequiredView(source, R.id.charger_types, "field 'mChargerTypes'");
    target.mChargerTypes = finder.castView(view, R.id.charger_types, "field 'mChargerTypes'");
    view = finder.findRequiredView(source, R.id.public_layout, "field 'mPublicLayout'");
    target.mPublicLayout = finder.castView(view, R.id.public_layout, "field 'mPublicLayout'");
    view = finder.findRequiredView(source, R.id.image_person, "field 'mImagePerson'");
    target.mImagePerson = finder.castView(view, R.id.image_person, "field 'mImagePerson'");
    view = finder.findRequiredView(source, R.id.person_name, "field 'mPersonName'");
    target.mPersonName = finder.castView(view, R.id.person_name, "field 'mPersonName'");
    view = finder.findRequiredView(source, R.id.person_charging_mode, "field 'mPersonChargingMode'");
    target.mPersonChargingMode = finder.castView(view, R.id.person_charging_mode, "field 'mPersonChargingMode'");
    view = finder.findRequiredView(source, R.id.personal_layout, "field 'mPersonalLayout'");
    target.mPersonalLayout = finder.castView(view, R.id.personal_layout, "field 'mPersonalLayout'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.loading, "field 'mLoading'");
    view = finder.findRequiredView(source, R.id.info_layout, "field 'mInfoLayout'");
    target.mInfoLayout = finder.castView(view, R.id.info_layout, "field 'mInfoLayout'");
    // Views that also take a click binding name both the field and onClick in their description,
    // so a missing id reports both uses.
    view = finder.findRequiredView(source, R.id.banner, "field 'mBanner' and method 'onClick'");
    target.mBanner = finder.castView(view, R.id.banner, "field 'mBanner'");
    // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a quick
    // double tap reaches onClick once. The anonymous listener captures target, which is why bind
    // declares it final.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    // mDivider is declared as a plain View, so the found view is stored without a cast.
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.detail_layout, "field 'mDetailLayout' and method 'onClick'");
    target.mDetailLayout = finder.castView(view, R.id.detail_layout, "field 'mDetailLayout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.plug_charger_layout, "field 'mPlugChargerLayout' and method 'onClick'");
    target.mPlugChargerLayout = finder.castView(view, R.id.plug_charger_layout, "field 'mPlugChargerLayout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.comment_count, "field 'mCommentCount'");
    target.mCommentCount = finder.castView(view, R.id.comment_count, "field 'mCommentCount'");
    view = finder.findRequiredView(source, R.id.comment_layout, "field 'mCommentLayout' and method 'onClick'");
    target.mCommentLayout = finder.castView(view, R.id.comment_layout, "field 'mCommentLayout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.navi, "field 'mNavi' and method 'onClick'");
    target.mNavi = finder.castView(view, R.id.navi, "field 'mNavi'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The ids and field names differ here: swipe_layout fills mUpDownSwipeLayout and warp_layout
    // fills mWrapLayout. Keep both sides in step when renaming either.
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mUpDownSwipeLayout'");
    target.mUpDownSwipeLayout = finder.castView(view, R.id.swipe_layout, "field 'mUpDownSwipeLayout'");
    view = finder.findRequiredView(source, R.id.warp_layout, "field 'mWrapLayout'");
    target.mWrapLayout = finder.castView(view, R.id.warp_layout, "field 'mWrapLayout'");
    view = finder.findRequiredView(source, R.id.share, "field 'mShare' and method 'onClick'");
    target.mShare = finder.castView(view, R.id.share, "field 'mShare'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.collect, "field 'mCollect' and method 'onClick'");
    target.mCollect = finder.castView(view, R.id.collect, "field 'mCollect'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears the same fields bind set, in the same order. The click listeners are left on the views,
   * and each still holds target, so a view that stays alive can still call target.onClick.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mSuperCount = null;
    target.mFastCount = null;
    target.mSlowCount = null;
    target.mDistance = null;
    target.mState = null;
    target.mDistanceLayout = null;
    target.mTitleLayout = null;
    target.mOperator = null;
    target.mList = null;
    target.mCharges = null;
    target.mChargerTypes = null;
    target.mPublicLayout = null;
    target.mImagePerson = null;
    target.mPersonName = null;
    target.mPersonChargingMode = null;
    target.mPersonalLayout = null;
    target.mLoading = null;
    target.mInfoLayout = null;
    target.mBanner = null;
    target.mDivider = null;
    target.mDetailLayout = null;
    target.mPlugChargerLayout = null;
    target.mCommentCount = null;
    target.mCommentLayout = null;
    target.mTabLayout = null;
    target.mNavi = null;
    target.mUpDownSwipeLayout = null;
    target.mWrapLayout = null;
    target.mShare = null;
    target.mCollect = null;
  }
}
