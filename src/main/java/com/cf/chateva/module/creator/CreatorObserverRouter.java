/*
 * A LiveData Observer that wraps a Function1 callback. On each change it passes the value and the
 * callback to the static method of the screen chosen by kind.
 */
package com.cf.chateva.module.creator;

import androidx.lifecycle.Observer;

import com.cf.chateva.module.skill.AISkillChatFragment;
import com.cf.chateva.module.userguide.UserGuideActivity;

import kotlin.jvm.functions.Function1;

/**
 * 按 kind 将 LiveData 的新值交给对应界面转发到回调。
 */
public final class CreatorObserverRouter implements Observer {
    public final int kind;
    public final Function1 callback;

    public CreatorObserverRouter(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        // Kind 0 goes to the article detail screen and 1 goes to AISkillChatFragment. Any other
        // value, negatives included, goes to UserGuideActivity.
        switch (kind) {
            case 0: CreatorArticleDetailActivity.invokeObserver(obj, callback); return;
            case 1: AISkillChatFragment.invokeSessionObserver(obj, callback); return;
            default: UserGuideActivity.invokeCallback(obj, callback); return;
        }
    }
}
