package com.cf.baojin.login.user;

import com.cf.chateva.module.chat.AIChatFragment;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * The method a ignores kind and casts target to AIChatFragment, while accept casts it to
 * Function1. A target of the other type throws ClassCastException.
 */
public final class ChatResultCallbackI implements b3.g_2, t2.d_2 {
    public final int kind;
    public final Object target;

    public ChatResultCallbackI(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // t2.d_2
    public final void a(boolean allGranted, ArrayList grantedList, ArrayList deniedList) {
        AIChatFragment.onPermissionResult((AIChatFragment) this.target, allGranted, grantedList, deniedList);
    }

    @Override // b3.g_2
    public final void accept(Object obj) {
        // Kind 0 handles bind errors; any other value handles reload-user-info results.
        switch (this.kind) {
            case 0:
                UserBehavior.consumeBindError(obj, (Function1) this.target);
                return;
            default:
                UserBehavior.consumeReloadUserInfoResult(obj, (Function1) this.target);
                return;
        }
    }
}
