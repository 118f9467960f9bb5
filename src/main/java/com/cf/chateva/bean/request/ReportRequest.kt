/*
 * Request body carrying reported content and the function_code it belongs to.
 */
package com.cf.chateva.bean.request

import com.cf.chateva.network.base.BaseRequest
import com.google.gson.annotations.SerializedName

class ReportRequest(
    @SerializedName("function_code") val functionCode: String,
    @SerializedName("content") val content: String,
) : BaseRequest()
