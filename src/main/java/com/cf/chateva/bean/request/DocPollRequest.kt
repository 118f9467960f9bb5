/*
 * Request body with a doc_id and an integer answer_offset, sent when polling a document.
 */
package com.cf.chateva.bean.request

import com.cf.chateva.network.base.BaseRequest
import com.google.gson.annotations.SerializedName

class DocPollRequest(
    @SerializedName("doc_id") val docId: String,
    @SerializedName("answer_offset") val answerOffset: Int,
) : BaseRequest()
