package com.cf.chateva.bean

import com.cf.chateva.bean.request.ChatFunction

/**
 * 聊天记录类
 *
 * @property id 消息ID
 * @property from 来源
 * @property content 聊天内容
 * @property state 聊天消息状态 0正常，1等待中，2失败
 */
data class ChatRecord(
    var id: Long,
    var from: Int,
    var content: String,
    var chatType:String = ChatFunction.FREE_CHAT.id,
    var state: ChatMessageState = ChatMessageState.NORMAL,
    var audioFiles: List<String>? = null,
    var audioDuration: List<Int>? = null,
    var time:String = "",
    @Transient var question_id: String? = null,
    @Transient var typeEffect:Boolean = false,
    @Transient var lastMessageLength:Int = 0,
    @Transient var isLastMessage: Boolean = false,
    @Transient var like: Boolean? = null,
    @Transient var isMock: Boolean = false,
    var modelId:Int = 0
) {
}
