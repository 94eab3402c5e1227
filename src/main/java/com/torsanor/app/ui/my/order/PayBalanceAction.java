/*
 * Adapts an RxJava callback to PayFragment.onBalanceLoaded, passing the loading dialog captured at
 * creation and the emitted value cast to MyApi.MyBalance.
 */
package com.torsanor.app.ui.my.order;

import com.torsanor.app.ui.my.MyApi;
import com.obvezo.appbase.dialog.BaseDialog;

final class PayBalanceAction implements rx.functions.Action1 {
    private final PayFragment fragment;
    private final BaseDialog loader;

    private PayBalanceAction(PayFragment fragment, BaseDialog loader) {
        this.fragment = fragment;
        this.loader = loader;
    }

    public static rx.functions.Action1 create(PayFragment fragment, BaseDialog loader) {
        return new PayBalanceAction(fragment, loader);
    }

    @Override
    public void call(Object object) {
        // Any other emitted type makes this cast throw ClassCastException.
        fragment.onBalanceLoaded(loader, (MyApi.MyBalance) object);
    }
}
