/*
 * Lets one OnGlobalLayoutListener class serve two owners. On each layout pass of the view tree it
 * is registered on, it calls the static handler chosen by kind with the stored target.
 */
package com.cf.chateva.module.chat;

import android.view.ViewTreeObserver;

import com.cf.chateva.module.voiceinput.widget.EllipsisTextView;

/**
 * 按 kind 将全局布局回调分发给对应对象的静态处理方法。
 */
public final class ChatLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    /**
     * Must be an AIChatFragment when kind is 0 and an EllipsisTextView for any other kind, or the
     * cast throws.
     */
    public final Object target;

    public ChatLayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 0: AIChatFragment.onGlobalLayoutChanged((AIChatFragment) target); return;
            default: EllipsisTextView.dispatchGlobalLayout((EllipsisTextView) target); return;
        }
    }
}
