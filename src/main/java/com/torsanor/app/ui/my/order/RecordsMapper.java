/*
 * Shared mapper that turns a CouponListBean into its records, used by the coupon list request.
 */
package com.torsanor.app.ui.my.order;

import com.torsanor.app.bean.CouponListBean;

final class RecordsMapper implements rx.functions.Func1 {
    private static final RecordsMapper instance = new RecordsMapper();

    private RecordsMapper() {
    }

    public static rx.functions.Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object object) {
        CouponListBean couponListBean = (CouponListBean) object;
        // A null bean maps to null rather than throwing.
        return couponListBean == null ? null : couponListBean.getRecords();
    }
}
