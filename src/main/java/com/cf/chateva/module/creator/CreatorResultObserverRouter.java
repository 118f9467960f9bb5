/*
 * Another kind-switched LiveData Observer. The stored Function1 and each new value are passed to a
 * static method of one of four screens, chosen by kind.
 */
package com.cf.chateva.module.creator;

import androidx.lifecycle.Observer;

import com.cf.chateva.module.evaintroduce.EvaIntroduceFragment;
import com.cf.chateva.module.main.MainActivity;
import com.cf.chateva.module.skill.AISkillFragment;

import kotlin.jvm.functions.Function1;

/**
 * 按 kind 将 LiveData 的新值交给对应界面转发到回调。
 */
public final class CreatorResultObserverRouter implements Observer {
    public final int kind;
    public final Function1 callback;

    public CreatorResultObserverRouter(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        // Kinds 0 to 2 each have their own case. Kind 3 and any other unmatched value, negatives
        // included, go to AISkillFragment.invokeSkillListObserver.
        switch (kind) {
            case 0: CreatorResultActivity.forwardToFunction(obj, callback); return;
            case 1: EvaIntroduceFragment.onVipInfoChanged(obj, callback); return;
            case 2: MainActivity.dispatchCallback(obj, callback); return;
            default: AISkillFragment.invokeSkillListObserver(obj, callback); return;
        }
    }
}
