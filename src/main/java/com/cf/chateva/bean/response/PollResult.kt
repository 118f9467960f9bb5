/*
 * Signals whether to poll again; delay comes from poll_interval_ms, so it is in milliseconds.
 */
package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

data class PollResult(
    @SerializedName("need_poll")
    val needPoll: Boolean,
    @SerializedName("poll_interval_ms")
    val delay: Int
)
