/*
 * An RxJava callback that holds a recharge dialog and an order number and, on each emitted value,
 * casts that value to a charge-create response and hands all three to the fragment's
 * handleChargeResponse. Instances come only from create.
 */
package com.torsanor.app.ui.my.wallet;

import com.torsanor.app.ui.my.MyApi;

final class ChargeCreateAction implements rx.functions.Action1 {

    private final RechargeFragment fragment;
    private final com.orhanobut.dialogplus.DialogPlus dialog;
    private final String orderNo;

    private ChargeCreateAction(RechargeFragment fragment, com.orhanobut.dialogplus.DialogPlus dialog, String orderNo) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.orderNo = orderNo;
    }

    public static rx.functions.Action1 create(RechargeFragment fragment, com.orhanobut.dialogplus.DialogPlus dialog, String orderNo) {
        return new ChargeCreateAction(fragment, dialog, orderNo);
    }

    @Override
    public void call(Object p) {
        // The cast throws ClassCastException if the emitted value is not a ChargeCreateResponse.
        fragment.handleChargeResponse(dialog, orderNo, (MyApi.ChargeCreateResponse) p);
    }
}
