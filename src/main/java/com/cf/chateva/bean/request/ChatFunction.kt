package com.cf.chateva.bean.request

/** Function ids sent with chat requests; the main chat's id is the one its report sends. */
enum class ChatFunction(val id: String) {
    FREE_CHAT("dh2d"),
}
