package com.torsanor.backend;

import java.io.IOException;

/** A handler of the backend stand-in for a signed-in user: the account of the TOKEN header, or the sign-in error. */
abstract class SignedIn implements BackendStandIn.Handler {
    private final Store store;

    SignedIn(Store store) {
        this.store = store;
    }

    @Override
    public void handle(Exchange ex) throws IOException {
        Store.Account account = store.accountOfToken(ex.token());
        if (account == null) {
            if (store.isReplacedToken(ex.token())) {
                ex.sendError(Exchange.CODE_EXPIRE, "您的账号已在其他设备登录");
            } else {
                ex.sendError(Exchange.CODE_NOT_SIGNED_IN, "请先登录");
            }
            return;
        }
        handle(ex, account);
    }

    abstract void handle(Exchange ex, Store.Account account) throws IOException;
}
