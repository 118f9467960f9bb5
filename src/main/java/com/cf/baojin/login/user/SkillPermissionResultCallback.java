package com.cf.baojin.login.user;

import com.cf.chateva.module.skill.AISkillChatFragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The method onResult ignores kind and casts target to AISkillChatFragment, while accept casts it to
 * Function1. Each instance only suits the method that matches its target's type.
 */
public final class SkillPermissionResultCallback implements io.reactivex.functions.Consumer, com.permissionx.guolindev.callback.RequestCallback {
    public final int kind;
    public final Object target;

    public SkillPermissionResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.permissionx.guolindev.callback.RequestCallback
    public final void onResult(boolean allGranted, List grantedList, List deniedList) {
        AISkillChatFragment.onPermissionResult((AISkillChatFragment) this.target, allGranted, grantedList, deniedList);
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Kind 0 handles destroy-account results; any other value handles SMS-code errors.
        switch (this.kind) {
            case 0:
                UserBehavior.consumeDestroyAccountResult(obj, (Function1) this.target);
                return;
            default:
                UserBehavior.consumeSendSmsCodeError(obj, (Function1) this.target);
                return;
        }
    }
}
