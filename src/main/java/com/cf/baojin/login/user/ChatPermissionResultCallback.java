package com.cf.baojin.login.user;

import com.cf.chateva.module.chat.AIChatFragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The method onResult ignores kind and casts target to AIChatFragment, while accept casts it to
 * Function1. A target of the other type throws ClassCastException.
 */
public final class ChatPermissionResultCallback implements io.reactivex.functions.Consumer, com.permissionx.guolindev.callback.RequestCallback {
    public final int kind;
    public final Object target;

    public ChatPermissionResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.permissionx.guolindev.callback.RequestCallback
    public final void onResult(boolean allGranted, List grantedList, List deniedList) {
        AIChatFragment.onPermissionResult((AIChatFragment) this.target, allGranted, grantedList, deniedList);
    }

    @Override // io.reactivex.functions.Consumer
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
