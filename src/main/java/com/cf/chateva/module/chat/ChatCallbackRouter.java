/*
 * Wraps a Kotlin Function1 as a LiveData Observer and passes every new value, along with the
 * callback, to one of two static screen methods picked by kind.
 */
package com.cf.chateva.module.chat;

import androidx.lifecycle.Observer;

import com.cf.chateva.module.evaintroduce.EvaIntroduceFragment;

import kotlin.jvm.functions.Function1;

/**
 * 按 kind 将 LiveData 的新值交给对应界面转发到回调。
 */
public final class ChatCallbackRouter implements Observer {
    public final int kind;
    public final Function1 callback;

    public ChatCallbackRouter(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        // Kind 0 goes to AIChatFragment, and every other value goes to EvaIntroduceFragment.
        switch (kind) {
            case 0: AIChatFragment.dispatchChatSession(obj, callback); return;
            default: EvaIntroduceFragment.onHasNewMsgChanged(obj, callback); return;
        }
    }
}
