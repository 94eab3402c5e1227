/*
 * Binds the balance screen's five views into MyBalanceFragment's fields and sends taps on two of
 * them to its onClick; unbind clears the same fields. Each id is looked up with findRequiredView,
 * which fails with the given field description if the view is absent, and is then cast to the
 * field's declared type.
 */
package com.torsanor.app.ui.my.wallet;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class MyBalanceFragment$$ViewBinder<T extends MyBalanceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.balance, "field 'mBalance'");
    target.mBalance = finder.castView(view, R.id.balance, "field 'mBalance'");
    view = finder.findRequiredView(source, R.id.recharge, "field 'mRecharge' and method 'onClick'");
    target.mRecharge = finder.castView(view, R.id.recharge, "field 'mRecharge'");
    // Recharge and balance_detail each get their own debouncing listener, but both call the same
    // target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.authentication_layout, "field 'mAuthenticationLayout'");
    target.mAuthenticationLayout = finder.castView(view, R.id.authentication_layout, "field 'mAuthenticationLayout'");
    view = finder.findRequiredView(source, R.id.balance_detail, "field 'mBalanceDetail' and method 'onClick'");
    target.mBalanceDetail = finder.castView(view, R.id.balance_detail, "field 'mBalanceDetail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.state, "field 'mState'");
    target.mState = finder.castView(view, R.id.state, "field 'mState'");
  }

  /**
   * Only the fragment's field references are nulled; the click listeners stay attached to the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.mBalance = null;
    target.mRecharge = null;
    target.mAuthenticationLayout = null;
    target.mBalanceDetail = null;
    target.mState = null;
  }
}
