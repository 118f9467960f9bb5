package com.cf.chateva.module.chat.listener

import com.cf.chateva.bean.ChatRecord

/**
 * Start and end of the typewriter effect of one chat record.
 */
interface OnTypeAnimatorListener {
    fun onTypedAnimatorStart()

    fun onTypedAnimatorEnd(record: ChatRecord?)
}
