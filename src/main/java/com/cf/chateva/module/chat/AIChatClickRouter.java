/*
 * Sends clicks inside AIChatFragment to one of two static handlers, chosen by kind.
 */
package com.cf.chateva.module.chat;

import android.view.View;

/**
 * 按 kind 将 AIChatFragment 内的点击事件分发给对应的静态处理方法。
 */
public final class AIChatClickRouter implements View.OnClickListener {
    public final int kind;
    public final AIChatFragment fragment;

    public AIChatClickRouter(AIChatFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 sends text; 1 and every other value show the send-again tip.
        switch (kind) {
            case 0: AIChatFragment.sendTextOnClick(fragment, view); return;
            default: AIChatFragment.showSendAgainTip(fragment, view); return;
        }
    }
}
