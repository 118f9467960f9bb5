/*
 * Adapts a Kotlin Function1 callback to a LiveData Observer. Each new value is passed, together
 * with the callback, to a static method of the screen chosen by kind.
 */
package com.cf.chateva.module.chat;

import androidx.lifecycle.Observer;

import com.cf.chateva.module.creator.CreatorFormActivity;
import com.cf.chateva.module.creator.CreatorHistoryArticleActivity;
import com.cf.chateva.module.evaintroduce.EvaIntroduceFragment;

import kotlin.jvm.functions.Function1;

/**
 * 按 kind 将 LiveData 的新值交给对应界面转发到回调。
 */
public final class ChatCallbackObserver implements Observer {
    public final int kind;
    public final Function1 callback;

    public ChatCallbackObserver(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        // Kinds 0 to 2 each have a fixed route. Any other kind, not only 3, goes to
        // EvaIntroduceFragment.onHasMsgChanged.
        switch (kind) {
            case 0: AIChatFragment.dispatchChatRecords(obj, callback); return;
            case 1: CreatorFormActivity.invokeSceneCallback(obj, callback); return;
            case 2: CreatorHistoryArticleActivity.dispatchDocListChange(obj, callback); return;
            default: EvaIntroduceFragment.onHasMsgChanged(obj, callback); return;
        }
    }
}
