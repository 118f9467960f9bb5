/*
 * Holds one message item's record, binding and item view. A tap calls
 * DubajiChatMessageItemView.onLikeClick with those three and the tapped view.
 */
package com.cf.chateva.module.chat.view;

import android.view.View;

import com.cf.chateva.bean.ChatRecord;
import com.cf.chateva.databinding.ItemMessageBoxBinding;
import com.cf.chateva.module.voiceinput.widget.DubajiChatMessageItemView;

/**
 * 消息条目的点赞点击事件，交给 DubajiChatMessageItemView 处理。
 */
public final class ChatMessageLikeClickHandler implements View.OnClickListener {
    /**
     * Set once in the constructor, so this listener always acts on the record it was created with,
     * even if the item is later shown with a different record.
     */
    public final ChatRecord record;
    public final DubajiChatMessageItemView itemView;
    public final ItemMessageBoxBinding binding;

    public ChatMessageLikeClickHandler(ChatRecord record, ItemMessageBoxBinding binding, DubajiChatMessageItemView itemView) {
        this.record = record;
        this.itemView = itemView;
        this.binding = binding;
    }

    @Override
    public final void onClick(View view) {
        DubajiChatMessageItemView.onLikeClick(this.record, this.itemView, this.binding, view);
    }
}
