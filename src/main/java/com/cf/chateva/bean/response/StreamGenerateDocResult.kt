/*
 * Bundles a DocResult, a PollResult and an integer answer_offset parsed from one JSON object.
 */
package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

data class StreamGenerateDocResult (
    @SerializedName("doc")
    val doc: DocResult,
    @SerializedName("poll")
    val poll: PollResult,
    @SerializedName("answer_offset")
    val answerOffset: Int
)
