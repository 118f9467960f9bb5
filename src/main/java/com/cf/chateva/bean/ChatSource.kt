package com.cf.chateva.bean

/**
 * 聊天来源
 *
 * @property AI AI发送
 * @property SELF 自己发送
 */
enum class ChatSource{
    /**
     * Reordering entries changes their ordinals and any value saved by ordinal.
     */
    AI,
    SELF,
    RECOMMEND;
}
