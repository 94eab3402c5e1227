/*
 * Adapts an RxJava callback to PayFragment.onPayResultLoaded, passing the captured loading dialog
 * and the emitted value cast to BaseModel.
 */
package com.torsanor.app.ui.my.order;

import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.BaseModel;

final class PayModelAction implements rx.functions.Action1 {
    private final PayFragment fragment;
    private final BaseDialog loader;

    private PayModelAction(PayFragment fragment, BaseDialog loader) {
        this.fragment = fragment;
        this.loader = loader;
    }

    public static rx.functions.Action1 create(PayFragment fragment, BaseDialog loader) {
        return new PayModelAction(fragment, loader);
    }

    @Override
    public void call(Object object) {
        // The cast assumes the stream emits a BaseModel, and anything else throws
        // ClassCastException here.
        fragment.onPayResultLoaded(loader, (BaseModel) object);
    }
}
