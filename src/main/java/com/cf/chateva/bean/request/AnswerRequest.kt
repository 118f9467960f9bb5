/*
 * Request body carrying only a question_id, on top of BaseRequest.
 */
package com.cf.chateva.bean.request

import com.cf.chateva.network.base.BaseRequest
import com.google.gson.annotations.SerializedName

class AnswerRequest(
    @SerializedName("question_id") val questionId: String,
) : BaseRequest()
