/*
 * Sends a report on an answer and returns the raw Retrofit response.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.request.ReportRequest
import com.cf.chateva.network.model.BaseResponse
import retrofit2.Response

// 举报回答
internal suspend fun reportAnswerCall(functionId: String, content: String): Response<BaseResponse> {
    // functionId is sent under the request's functionCode field.
    return NetworkApi.service.reportAnswer(
        ReportRequest(functionCode = functionId, content = content)
    )
}
