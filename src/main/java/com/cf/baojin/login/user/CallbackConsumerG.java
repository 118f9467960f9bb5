/*
 * RxJava Consumer that passes each value, with the stored callback, to one of two UserBehavior
 * methods. Kind 0 picks consumeDestroyAccountError, and any other kind picks
 * consumeSendSmsCodeResult.
 */
package com.cf.baojin.login.user;

import kotlin.jvm.functions.Function1;

public final class CallbackConsumerG implements io.reactivex.functions.Consumer {
    public final int kind;
    public final Function1 callback;

    /**
     * The callback comes first and the kind second, the reverse of the SwitchClickListener
     * constructors.
     */
    public CallbackConsumerG(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                UserBehavior.consumeDestroyAccountError(obj, this.callback);
                return;
            default:
                UserBehavior.consumeSendSmsCodeResult(obj, this.callback);
                return;
        }
    }
}
