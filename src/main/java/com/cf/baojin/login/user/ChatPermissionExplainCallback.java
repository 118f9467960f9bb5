/*
 * Serves two roles. As a PermissionX explain-reason callback, it passes the scope, the permission
 * list and the beforeRequest flag to AIChatFragment.onPermissionExplain. As an RxJava Consumer, it
 * passes each value with target to a UserBehavior method chosen by kind. The class of the target
 * decides which role an instance can fill without a ClassCastException.
 */
package com.cf.baojin.login.user;

import com.cf.chateva.module.chat.AIChatFragment;
import com.permissionx.guolindev.request.ExplainScope;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Kind affects only accept. The method onExplainReason ignores kind and always casts target to AIChatFragment.
 */
public final class ChatPermissionExplainCallback implements io.reactivex.functions.Consumer, com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam {
    public final int kind;
    public final Object target;

    public ChatPermissionExplainCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam
    public final void onExplainReason(ExplainScope explainScope, List list, boolean beforeRequest) {
        AIChatFragment.onPermissionExplain((AIChatFragment) this.target, explainScope, list, beforeRequest);
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // accept needs target to be a Function1. Kind 0 handles the refresh-token result, kind 1
        // the bind result, and any other value, such as 2, the check-token error.
        switch (this.kind) {
            case 0:
                UserBehavior.consumeRefreshTokenResult(obj, (Function1) this.target);
                return;
            case 1:
                UserBehavior.consumeBindResult(obj, (Function1) this.target);
                return;
            default:
                UserBehavior.consumeCheckTokenError(obj, (Function1) this.target);
                return;
        }
    }
}
