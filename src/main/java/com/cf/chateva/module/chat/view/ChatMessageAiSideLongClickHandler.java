/*
 * Holds one message item's record, binding and item view for a long-click listener. A long press
 * calls DubajiChatMessageItemView.onAiSideLongClick with all three plus the pressed view.
 */
package com.cf.chateva.module.chat.view;

import android.view.View;

import com.cf.chateva.bean.ChatRecord;
import com.cf.chateva.databinding.ItemMessageBoxBinding;
import com.cf.chateva.module.voiceinput.widget.DubajiChatMessageItemView;

/**
 * 消息条目 AI 一侧的长按事件，交给 DubajiChatMessageItemView 处理。
 */
public final class ChatMessageAiSideLongClickHandler implements View.OnLongClickListener {
    public final ChatRecord record;
    public final DubajiChatMessageItemView itemView;
    public final ItemMessageBoxBinding binding;

    public ChatMessageAiSideLongClickHandler(ChatRecord record, ItemMessageBoxBinding binding, DubajiChatMessageItemView itemView) {
        this.itemView = itemView;
        this.binding = binding;
        this.record = record;
    }

    /**
     * Returns the handler's result as is; true consumes the long press, so the view does not also
     * fire a click afterwards.
     */
    @Override
    public final boolean onLongClick(View view) {
        return DubajiChatMessageItemView.onAiSideLongClick(this.record, this.itemView, this.binding, view);
    }
}
