/*
 * Adapts an RxJava callback to PayFragment.onPaymentCreated, handing it the dialog and coupon id
 * captured at creation together with the emitted MyApi.PaymentChargeCreateResponse.
 */
package com.torsanor.app.ui.my.order;

import com.torsanor.app.ui.my.MyApi;

final class PayChargeAction implements rx.functions.Action1 {
    private final PayFragment fragment;
    private final com.orhanobut.dialogplus.DialogPlus dialog;
    private final String couponId;

    private PayChargeAction(PayFragment fragment, com.orhanobut.dialogplus.DialogPlus dialog, String couponId) {
        this.fragment = fragment;
        this.dialog = dialog;
        // couponId is stored as given, null included, and is only passed on to the fragment.
        this.couponId = couponId;
    }

    public static rx.functions.Action1 create(PayFragment fragment, com.orhanobut.dialogplus.DialogPlus dialog, String couponId) {
        return new PayChargeAction(fragment, dialog, couponId);
    }

    @Override
    public void call(Object object) {
        fragment.onPaymentCreated(dialog, couponId, (MyApi.PaymentChargeCreateResponse) object);
    }
}
