/*
 * Adapts an RxJava callback to PayFragment.onActualPriceLoaded, passing the captured loading
 * dialog and the emitted value cast to ActualPriceBean.
 */
package com.torsanor.app.ui.my.order;

import com.torsanor.app.bean.ActualPriceBean;
import com.obvezo.appbase.dialog.BaseDialog;

final class PayPriceAction implements rx.functions.Action1 {
    private final PayFragment fragment;
    private final BaseDialog loader;

    private PayPriceAction(PayFragment fragment, BaseDialog loader) {
        this.fragment = fragment;
        this.loader = loader;
    }

    public static rx.functions.Action1 create(PayFragment fragment, BaseDialog loader) {
        return new PayPriceAction(fragment, loader);
    }

    @Override
    public void call(Object object) {
        // The cast assumes the stream emits an ActualPriceBean, and anything else throws
        // ClassCastException here.
        fragment.onActualPriceLoaded(loader, (ActualPriceBean) object);
    }
}
