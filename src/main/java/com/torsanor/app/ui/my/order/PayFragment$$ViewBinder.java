/*
 * Connects PayFragment's annotated view fields to the views of its inflated layout and wires three
 * of them to the fragment's onClick. bind looks up each id with findRequiredView, which fails with
 * the given description when the view is absent. It then casts the view to the field type under
 * the same id. The tv_account_preferential, tv_coupon_money and ll_confirm_pay views also get a
 * debounced click listener. unbind sets every bound field back to null, so the fragment must not
 * touch those views after it until bind runs again.
 */
package com.torsanor.app.ui.my.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class PayFragment$$ViewBinder<T extends PayFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view variable is reused for each lookup. The description strings only feed the
    // error raised when an id is missing or its view has the wrong type.
    view = finder.findRequiredView(source, R.id.tv_order_id, "field 'tvOrderId'");
    target.tvOrderId = finder.castView(view, R.id.tv_order_id, "field 'tvOrderId'");
    view = finder.findRequiredView(source, R.id.tv_total_money, "field 'tvTotalMoney'");
    target.tvTotalMoney = finder.castView(view, R.id.tv_total_money, "field 'tvTotalMoney'");
    view = finder.findRequiredView(source, R.id.rb_pay_bloc, "field 'rbPayBloc'");
    target.rbPayBloc = finder.castView(view, R.id.rb_pay_bloc, "field 'rbPayBloc'");
    view = finder.findRequiredView(source, R.id.rb_pay_balance, "field 'rbPayBalance'");
    target.rbPayBalance = finder.castView(view, R.id.rb_pay_balance, "field 'rbPayBalance'");
    view = finder.findRequiredView(source, R.id.rb_pay_way_wx, "field 'rbPayWayWx'");
    target.rbPayWayWx = finder.castView(view, R.id.rb_pay_way_wx, "field 'rbPayWayWx'");
    view = finder.findRequiredView(source, R.id.rb_pay_way_zfb, "field 'rbPayWayZfb'");
    target.rbPayWayZfb = finder.castView(view, R.id.rb_pay_way_zfb, "field 'rbPayWayZfb'");
    view = finder.findRequiredView(source, R.id.tv_account_preferential, "field 'tvAccountPreferential' and method 'onClick'");
    target.tvAccountPreferential = finder.castView(view, R.id.tv_account_preferential, "field 'tvAccountPreferential'");
    // DebouncingOnClickListener drops clicks that arrive before it has re-enabled itself after the
    // previous one. All three listeners call the same onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_account_preferential_layout, "field 'llAccountPreferentialLayout'");
    target.llAccountPreferentialLayout = finder.castView(view, R.id.ll_account_preferential_layout, "field 'llAccountPreferentialLayout'");
    view = finder.findRequiredView(source, R.id.tv_coupon_money, "field 'tvCouponMoney' and method 'onClick'");
    target.tvCouponMoney = finder.castView(view, R.id.tv_coupon_money, "field 'tvCouponMoney'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_coupon_money_layout, "field 'llCouponMoneyLayout'");
    target.llCouponMoneyLayout = finder.castView(view, R.id.ll_coupon_money_layout, "field 'llCouponMoneyLayout'");
    view = finder.findRequiredView(source, R.id.ll_preferential, "field 'llPreferential'");
    target.llPreferential = finder.castView(view, R.id.ll_preferential, "field 'llPreferential'");
    view = finder.findRequiredView(source, R.id.tv_real_pay, "field 'tvRealPay'");
    target.tvRealPay = finder.castView(view, R.id.tv_real_pay, "field 'tvRealPay'");
    // The confirm view gets the same debounced listener, and its clicks reach confirmPay through
    // onClick.
    view = finder.findRequiredView(source, R.id.ll_confirm_pay, "field 'llConfirmPay' and method 'onClick'");
    target.llConfirmPay = finder.castView(view, R.id.ll_confirm_pay, "field 'llConfirmPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears the same thirteen fields that bind sets, so a field added to bind needs a matching
    // line here. The click listeners set in bind are left on the views.
    target.tvOrderId = null;
    target.tvTotalMoney = null;
    target.rbPayBloc = null;
    target.rbPayBalance = null;
    target.rbPayWayWx = null;
    target.rbPayWayZfb = null;
    target.tvAccountPreferential = null;
    target.llAccountPreferentialLayout = null;
    target.tvCouponMoney = null;
    target.llCouponMoneyLayout = null;
    target.llPreferential = null;
    target.tvRealPay = null;
    target.llConfirmPay = null;
  }
}
