/*
 * Connects UserSocialInfoFragment's four text fields to their views and sends clicks on four row
 * layouts to the fragment's onClick. findRequiredView fails with a message naming the field or
 * method when an id is missing from the layout, so every id here must exist. Clicks pass through
 * ButterKnife's debouncing listener, which drops rapid repeat clicks. unbind clears only the text
 * fields; the click listeners stay on the views.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class UserSocialInfoFragment$$ViewBinder<T extends UserSocialInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mUserWeixinText = finder.castView((View) finder.findRequiredView(source, R.id.user_weixin_text, "field 'mUserWeixinText'"), R.id.user_weixin_text, "field 'mUserWeixinText'");
    target.mUserWeiboText = finder.castView((View) finder.findRequiredView(source, R.id.user_weibo_text, "field 'mUserWeiboText'"), R.id.user_weibo_text, "field 'mUserWeiboText'");
    target.mUserQqText = finder.castView((View) finder.findRequiredView(source, R.id.user_qq_text, "field 'mUserQqText'"), R.id.user_qq_text, "field 'mUserQqText'");
    target.mWhoCanSeeText = finder.castView((View) finder.findRequiredView(source, R.id.who_can_see_text, "field 'mWhoCanSeeText'"), R.id.who_can_see_text, "field 'mWhoCanSeeText'");
    View view;
    // One view variable is reused. Each layout gets its own listener, and all of them call the
    // same onClick with the clicked view.
    view = (View) finder.findRequiredView(source, R.id.user_weixin_layout, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.user_weibo_layout, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.user_qq_layout, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.who_can_see_layout, "method 'onClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mUserWeixinText = null;
    target.mUserWeiboText = null;
    target.mUserQqText = null;
    target.mWhoCanSeeText = null;
  }
}
