/*
 * Wraps a page of coupons in a records list, read through one getter.
 */
package com.torsanor.app.bean;

import java.util.List;

public class CouponListBean extends BaseBean {
    private List<CouponBean> records;

    public List<CouponBean> getRecords() {
        return records;
    }
}
