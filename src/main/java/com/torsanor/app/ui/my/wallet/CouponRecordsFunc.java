/*
 * A shared RxJava mapping function that unwraps a coupon list response into its records, passing
 * null through when the response itself is null.
 */
package com.torsanor.app.ui.my.wallet;

import com.torsanor.app.bean.CouponListBean;

final class CouponRecordsFunc implements rx.functions.Func1 {

    private static final CouponRecordsFunc INSTANCE = new CouponRecordsFunc();

    private CouponRecordsFunc() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        CouponListBean bean = (CouponListBean) o;
        return bean == null ? null : bean.getRecords();
    }
}
