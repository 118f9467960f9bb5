package com.cf.chateva.module.chat.view;

import android.view.View;

import com.cf.chateva.bean.ChatRecord;
import com.cf.chateva.databinding.ItemMessageBoxBinding;

/**
 * 消息条目的另一种点击事件，交给 ChatMessageItemView 处理。
 */
public final class ChatMessageTapHandler implements View.OnClickListener {
    public final ChatRecord record;
    public final ChatMessageItemView itemView;
    public final ItemMessageBoxBinding binding;

    /**
     * Parameters arrive as record, binding, itemView; the handler takes record, itemView, binding.
     */
    public ChatMessageTapHandler(ChatRecord record, ItemMessageBoxBinding binding, ChatMessageItemView itemView) {
        this.record = record;
        this.itemView = itemView;
        this.binding = binding;
    }

    /**
     * The record, view and binding are final, so a rebound row needs a fresh handler to act on its
     * new record.
     */
    @Override
    public final void onClick(View view) {
        ChatMessageItemView.handleTap(this.record, this.itemView, this.binding, view);
    }
}
