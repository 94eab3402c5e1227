/*
 * Shared, stateless error callback for Rx subscriptions; passing it as onError lets a failing
 * stream end without throwing.
 */
package com.torsanor.app.ui.my.deposit;

import rx.functions.Action1;

final class ErrorConsumer implements Action1<Throwable> {

    private static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    public static Action1<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Throwable throwable) {
        // Errors are silently ignored.
    }
}
