/*
 * Feedback on one answer, sent with its function_id and question_id; op_type is an integer code,
 * and labels and review stay null unless they are given.
 */
package com.cf.chateva.bean.request

import com.cf.chateva.network.base.BaseRequest
import com.google.gson.annotations.SerializedName

data class FeedBackRequest(
    @SerializedName("function_id") val functionId: String,
    @SerializedName("question_id") val questionId: String,
    @SerializedName("op_type") val opType: Int,
    @SerializedName("labels") val labels: List<String>? = null,
    @SerializedName("review") val review: String? = null,
) : BaseRequest()
