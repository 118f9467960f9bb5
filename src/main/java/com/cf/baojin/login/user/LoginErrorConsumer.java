/*
 * RxJava Consumer that passes each value and the stored callback to UserBehavior. Kind 0 calls
 * consumeLoginError, and any other kind calls consumeLoginOutError.
 */
package com.cf.baojin.login.user;

import kotlin.jvm.functions.Function1;

public final class LoginErrorConsumer implements io.reactivex.functions.Consumer {
    public final int kind;
    public final Function1 callback;

    /**
     * The arguments come in the order callback then kind, unlike the click listeners, which take
     * kind first.
     */
    public LoginErrorConsumer(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                UserBehavior.consumeLoginError(obj, this.callback);
                return;
            default:
                UserBehavior.consumeLoginOutError(obj, this.callback);
                return;
        }
    }
}
