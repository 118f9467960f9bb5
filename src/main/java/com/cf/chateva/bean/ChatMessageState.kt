/*
 * Message delivery states that can be restored from stored ordinals.
 */
package com.cf.chateva.bean

enum class ChatMessageState {
    NORMAL,
    WAITING,   //等待中
    FAILED;    //失败
    companion object {
        /**
         * Unknown ordinals, such as 3 or -1, fall back to NORMAL instead of throwing.
         */
        fun fromOrdinal(ordinal: Int): ChatMessageState {
            return when (ordinal) {
                NORMAL.ordinal -> NORMAL
                WAITING.ordinal -> WAITING
                FAILED.ordinal -> FAILED
                else -> NORMAL
            }
        }
    }
}
