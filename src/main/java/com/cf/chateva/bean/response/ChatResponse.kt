package com.cf.chateva.bean.response

import com.cf.chateva.network.model.BaseResponse
import com.google.gson.annotations.SerializedName

/** [questionContent] is the question's text as the server took it (the transcript of a voice question). */
class ChatResponse(
    @SerializedName("question_id") val questionId: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("question_content") val questionContent: String? = null,
    @SerializedName("keep_poll") val keepPoll: Boolean = false,
    @SerializedName("delay") val delay: Long = 0,
    @SerializedName("model_id") val modelId: Int? = null,
) : BaseResponse()
