/*
 * Tracks one question's request and answer progress, polling delay and errors.
 */
package com.cf.chateva.bean

import android.os.SystemClock

/**
 * startTimestamp defaults to uptimeMillis at construction, so compare it only with other uptime
 * values.
 */
data class ChatSession(
    // 问题消息
    val aiQuestionMessageId: Long,
    // 回答消息
    val aiMessageId: Long? = null,
    // 问题id
    val questionId: String? = null,
    // 请求间隔（单位毫秒）
    val nextPollDelay: Long = 500,
    // 请求状态
    val status: ChatSessionState = ChatSessionState.REQ_NONE,
    // 错误信息
    var errorMsg: String? = null,
    // 错误码
    var errorCode: Int = 0,
    // 开始时间
    var startTimestamp: Long = SystemClock.uptimeMillis(),
) {
}
