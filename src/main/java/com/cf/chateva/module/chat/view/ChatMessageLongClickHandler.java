package com.cf.chateva.module.chat.view;

import android.view.View;

import com.cf.chateva.bean.ChatRecord;
import com.cf.chateva.databinding.ItemMessageBoxBinding;

/**
 * 消息条目的长按事件，交给 ChatMessageItemView 处理。
 */
public final class ChatMessageLongClickHandler implements View.OnLongClickListener {
    public final ChatRecord record;
    public final ChatMessageItemView itemView;
    public final ItemMessageBoxBinding binding;

    /**
     * Parameters arrive as record, binding, itemView, but the handler receives record, itemView,
     * binding.
     */
    public ChatMessageLongClickHandler(ChatRecord record, ItemMessageBoxBinding binding, ChatMessageItemView itemView) {
        this.itemView = itemView;
        this.binding = binding;
        this.record = record;
    }

    /**
     * The return value decides consumption: true ends the long press so no click follows. The
     * record is fixed here, so a rebound row needs a new handler.
     */
    @Override
    public final boolean onLongClick(View view) {
        return ChatMessageItemView.handleLongClick(this.record, this.itemView, this.binding, view);
    }
}
