/*
 * RxJava Consumer that passes each value and the stored callback to UserBehavior. Kind 0 calls
 * consumeRefreshTokenError, and any other kind calls consumeCheckTokenResult.
 */
package com.cf.baojin.login.user;

import kotlin.jvm.functions.Function1;

public final class TokenCallbackConsumer implements io.reactivex.functions.Consumer {
    public final int kind;
    public final Function1 callback;

    /**
     * The callback comes first and the kind second; swapping them fails to compile because the
     * types differ.
     */
    public TokenCallbackConsumer(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                UserBehavior.consumeRefreshTokenError(obj, this.callback);
                return;
            default:
                UserBehavior.consumeCheckTokenResult(obj, this.callback);
                return;
        }
    }
}
