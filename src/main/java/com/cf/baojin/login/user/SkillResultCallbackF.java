package com.cf.baojin.login.user;

import com.cf.chateva.module.skill.AISkillChatFragment;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * The method a ignores kind and casts target to AISkillChatFragment, while accept casts it to
 * Function1. Each instance only suits the method that matches its target's type.
 */
public final class SkillResultCallbackF implements b3.g_2, t2.d_2 {
    public final int kind;
    public final Object target;

    public SkillResultCallbackF(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // t2.d_2
    public final void a(boolean allGranted, ArrayList grantedList, ArrayList deniedList) {
        AISkillChatFragment.onPermissionResult((AISkillChatFragment) this.target, allGranted, grantedList, deniedList);
    }

    @Override // b3.g_2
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
