/*
 * Connects the comment fragment's fields and click handling to the views of its inflated layout
 * using Butter Knife's ViewBinder contract. bind looks up each id in the source, casts it into the
 * matching field on the target, and attaches a debouncing click listener wherever the fragment
 * handles taps. All seven clickable views forward to the fragment's one onClick, which tells them
 * apart by view id. unbind undoes the field assignments, so bind must run before the fragment
 * touches any of these fields.
 */
package com.torsanor.app.ui.my.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class OrderPostCommentFragment$$ViewBinder<T extends com.torsanor.app.ui.my.order.OrderPostCommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks the id, and the description string names the
    // field in that error, so every id here must exist in the inflated layout; castView then casts
    // to the field's declared type.
    view = finder.findRequiredView(source, R.id.my_order_status, "field 'mOrderStatus'");
    target.mOrderStatus = finder.castView(view, R.id.my_order_status, "field 'mOrderStatus'");
    view = finder.findRequiredView(source, R.id.rating, "field 'mRating'");
    target.mRating = finder.castView(view, R.id.rating, "field 'mRating'");
    view = finder.findRequiredView(source, R.id.order_edit, "field 'mOrderEdit'");
    target.mOrderEdit = finder.castView(view, R.id.order_edit, "field 'mOrderEdit'");
    // The post button is both stored in a field and given a click listener, so its description
    // names both uses for the missing-view error.
    view = finder.findRequiredView(source, R.id.post, "field 'mPost' and method 'onClick'");
    target.mPost = finder.castView(view, R.id.post, "field 'mPost'");
    // DebouncingOnClickListener ignores taps that arrive before it re-enables itself on the main
    // thread, so a rapid double tap does not call onClick twice; doClick only forwards the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.post_comment_layout, "field 'mPostCommentLayout'");
    target.mPostCommentLayout = finder.castView(view, R.id.post_comment_layout, "field 'mPostCommentLayout'");
    view = finder.findRequiredView(source, R.id.success_tip, "field 'mSuccessTip'");
    target.mSuccessTip = finder.castView(view, R.id.success_tip, "field 'mSuccessTip'");
    view = finder.findRequiredView(source, R.id.share_tip, "field 'mShareTip'");
    target.mShareTip = finder.castView(view, R.id.share_tip, "field 'mShareTip'");
    view = finder.findRequiredView(source, R.id.share_pyq, "field 'mSharePyq' and method 'onClick'");
    target.mSharePyq = finder.castView(view, R.id.share_pyq, "field 'mSharePyq'");
    // Each share icon gets its own listener instance, but all of them call the same
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_wx, "field 'mShareWx' and method 'onClick'");
    target.mShareWx = finder.castView(view, R.id.share_wx, "field 'mShareWx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_wb, "field 'mShareWb' and method 'onClick'");
    target.mShareWb = finder.castView(view, R.id.share_wb, "field 'mShareWb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_qq, "field 'mShareQq' and method 'onClick'");
    target.mShareQq = finder.castView(view, R.id.share_qq, "field 'mShareQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_qk, "field 'mShareQk' and method 'onClick'");
    target.mShareQk = finder.castView(view, R.id.share_qk, "field 'mShareQk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.post_comment_success_layout, "field 'mPostCommentSuccessLayout'");
    target.mPostCommentSuccessLayout = finder.castView(view, R.id.post_comment_success_layout, "field 'mPostCommentSuccessLayout'");
    view = finder.findRequiredView(source, R.id.edit_count, "field 'mEditCount'");
    target.mEditCount = finder.castView(view, R.id.edit_count, "field 'mEditCount'");
    view = finder.findRequiredView(source, R.id.car_certify_tip, "field 'mCarCertifyTip'");
    target.mCarCertifyTip = finder.castView(view, R.id.car_certify_tip, "field 'mCarCertifyTip'");
    view = finder.findRequiredView(source, R.id.hint, "field 'mHint'");
    target.mHint = finder.castView(view, R.id.hint, "field 'mHint'");
    // share_message has no field on the fragment, so only a listener is attached here and unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.share_message, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls the 16 view fields so the fragment keeps no view references after its views are gone;
   * the listeners attached in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mOrderStatus = null;
    target.mRating = null;
    target.mOrderEdit = null;
    target.mPost = null;
    target.mPostCommentLayout = null;
    target.mSuccessTip = null;
    target.mShareTip = null;
    target.mSharePyq = null;
    target.mShareWx = null;
    target.mShareWb = null;
    target.mShareQq = null;
    target.mShareQk = null;
    target.mPostCommentSuccessLayout = null;
    target.mEditCount = null;
    target.mCarCertifyTip = null;
    target.mHint = null;
  }
}
