/*
 * Row callbacks the chat list hands to its host, on top of the typewriter start and end events.
 * Only onQuestionClick has a default empty body, so hosts need not implement it.
 */
package com.cf.chateva.module.chat.listener

import android.view.View
import com.cf.chateva.bean.ChatRecord
import com.cf.chateva.bean.response.ChatExample

/**
 * Actions of the chat list's rows.
 */
interface AIChatItemListener : OnTypeAnimatorListener {
    fun onMessageLongClick(view: View, record: ChatRecord?): Boolean

    fun onMessageWarningClick(view: View, record: ChatRecord?)

    fun onExampleClick(view: View, example: ChatExample)

    fun needScrollToEnd(view: View)

    fun onLikeClick(view: View, record: ChatRecord?, isLike: Boolean): Boolean

    fun onReportClick(view: View, record: ChatRecord?)

    fun onQuestionClick(view: View, question: String) {}
}
