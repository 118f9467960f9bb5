/*
 * A chat question under a function_id, as plain text in question or encoded in question_base64;
 * both are nullable.
 */
package com.cf.chateva.bean.request

import com.cf.chateva.network.base.BaseRequest
import com.google.gson.annotations.SerializedName

class QuestionRequest(
    @SerializedName("function_id") val functionId: String,
    @SerializedName("question") val question: String?,
    @SerializedName("question_base64") val questionBase64: String?,
) : BaseRequest()
