/*
 * Shared mutable report fields, defaulting to the chat-eva tab spid and free-chat function.
 */
package com.cf.chateva.rpt

import com.cf.chateva.bean.request.ChatFunction

object DataRptCommonParam {
    var spid = DataRptWrapper.Spid.TAB_CHAT_EVA.id

    var functionId = ChatFunction.FREE_CHAT.id
}
