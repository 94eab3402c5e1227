/*
 * Connects a RechargeFragment to its inflated layout. bind looks up thirteen views by resource id
 * in the given source, casts each one to the type of the matching target field and stores it. It
 * also attaches a listener to the five clickable views that forwards every click to the fragment's
 * single onClick(View). unbind clears the same thirteen fields so the fragment keeps no references
 * to the views once they go away. The description strings name the field and method and serve only
 * in the exception message when a lookup or cast fails.
 */
package com.torsanor.app.ui.my.wallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class RechargeFragment$$ViewBinder<T extends RechargeFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws rather than returning null when the id is absent, so a layout
        // missing any of these views fails at bind time instead of later in the fragment; castView
        // then checks the view against the field's type.
        view = finder.findRequiredView(source, R.id.money, "field 'mMoney'");
        target.mMoney = finder.castView(view, R.id.money, "field 'mMoney'");
        view = finder.findRequiredView(source, R.id.image0, "field 'mImage0'");
        target.mImage0 = finder.castView(view, R.id.image0, "field 'mImage0'");
        view = finder.findRequiredView(source, R.id.money_layout, "field 'mMoneyLayout' and method 'onClick'");
        target.mMoneyLayout = finder.castView(view, R.id.money_layout, "field 'mMoneyLayout'");
        // The debouncing listener passes one click through and drops repeats that arrive before it
        // re-enables, so a double tap on a layout reaches onClick once; the same listener shape
        // repeats for each clickable view below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pay_way_wx, "field 'mPayWayWx'");
        target.mPayWayWx = finder.castView(view, R.id.pay_way_wx, "field 'mPayWayWx'");
        view = finder.findRequiredView(source, R.id.wx_pay_layout, "field 'mWxPayLayout' and method 'onClick'");
        target.mWxPayLayout = finder.castView(view, R.id.wx_pay_layout, "field 'mWxPayLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pay_way_zfb, "field 'mPayWayZfb'");
        target.mPayWayZfb = finder.castView(view, R.id.pay_way_zfb, "field 'mPayWayZfb'");
        view = finder.findRequiredView(source, R.id.zfb_pay_layout, "field 'mZfbPayLayout' and method 'onClick'");
        target.mZfbPayLayout = finder.castView(view, R.id.zfb_pay_layout, "field 'mZfbPayLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pay_way_yl, "field 'mPayWayYl'");
        target.mPayWayYl = finder.castView(view, R.id.pay_way_yl, "field 'mPayWayYl'");
        view = finder.findRequiredView(source, R.id.yl_pay_layout, "field 'mYlPayLayout' and method 'onClick'");
        target.mYlPayLayout = finder.castView(view, R.id.yl_pay_layout, "field 'mYlPayLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The recharge button gets the same kind of listener; because all five forward to one
        // method, onClick has to branch on the view id.
        view = finder.findRequiredView(source, R.id.recharge, "field 'mRecharge' and method 'onClick'");
        target.mRecharge = finder.castView(view, R.id.recharge, "field 'mRecharge'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.wx_image, "field 'mWxImage'");
        target.mWxImage = finder.castView(view, R.id.wx_image, "field 'mWxImage'");
        view = finder.findRequiredView(source, R.id.zfb_image, "field 'mZfbImage'");
        target.mZfbImage = finder.castView(view, R.id.zfb_image, "field 'mZfbImage'");
        view = finder.findRequiredView(source, R.id.yl_image, "field 'mYlImage'");
        target.mYlImage = finder.castView(view, R.id.yl_image, "field 'mYlImage'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields bind set, in the same order; listeners are not removed here,
        // only the fragment's references.
        target.mMoney = null;
        target.mImage0 = null;
        target.mMoneyLayout = null;
        target.mPayWayWx = null;
        target.mWxPayLayout = null;
        target.mPayWayZfb = null;
        target.mZfbPayLayout = null;
        target.mPayWayYl = null;
        target.mYlPayLayout = null;
        target.mRecharge = null;
        target.mWxImage = null;
        target.mZfbImage = null;
        target.mYlImage = null;
    }
}
