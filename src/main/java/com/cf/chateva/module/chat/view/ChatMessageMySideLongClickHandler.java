/*
 * Holds one message item's record, binding and item view for a long-click listener. A long press
 * calls DubajiChatMessageItemView.onMySideLongClick with all three plus the pressed view.
 */
package com.cf.chateva.module.chat.view;

import android.view.View;

import com.cf.chateva.bean.ChatRecord;
import com.cf.chateva.databinding.ItemMessageBoxBinding;
import com.cf.chateva.module.voiceinput.widget.DubajiChatMessageItemView;

/**
 * 消息条目我方一侧的长按事件，交给 DubajiChatMessageItemView 处理。
 */
public final class ChatMessageMySideLongClickHandler implements View.OnLongClickListener {
    public final ChatRecord record;
    public final DubajiChatMessageItemView itemView;
    public final ItemMessageBoxBinding binding;

    public ChatMessageMySideLongClickHandler(ChatRecord record, ItemMessageBoxBinding binding, DubajiChatMessageItemView itemView) {
        this.itemView = itemView;
        this.binding = binding;
        this.record = record;
    }

    /**
     * Returns the handler's result as is; true consumes the long press, so no click follows it on
     * this view.
     */
    @Override
    public final boolean onLongClick(View view) {
        return DubajiChatMessageItemView.onMySideLongClick(this.record, this.itemView, this.binding, view);
    }
}
