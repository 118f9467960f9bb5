/*
 * Routes touch events to a static handler picked by kind, passing the stored target, the touched
 * view and the MotionEvent.
 */
package com.cf.chateva.module.chat;

import android.view.MotionEvent;
import android.view.View;

import com.cf.chateva.module.creator.CreatorFormActivity;
import com.cf.chateva.module.skill.AISkillChatFragment;

/**
 * 按 kind 将触摸事件分发给对应界面的静态处理方法。
 */
public final class ChatTouchRouter implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public ChatTouchRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns the handler's boolean unchanged, so the handler decides whether the touch is
     * consumed. When it returns true, the view's own onTouchEvent is not run for this event.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind) {
            case 0: return AIChatFragment.onRecyclerTouch((AIChatFragment) target, view, motionEvent);
            case 1: return CreatorFormActivity.onSoftInputTouch((CreatorFormActivity) target, view, motionEvent);
            default: return AISkillChatFragment.onListTouch((AISkillChatFragment) target, view, motionEvent);
        }
    }
}
