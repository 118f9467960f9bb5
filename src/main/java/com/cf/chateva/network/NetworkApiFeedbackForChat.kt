/*
 * Passes a ready-built feedback request straight to the service and returns its response
 * unchanged.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.request.FeedBackRequest
import com.cf.chateva.network.model.BaseResponse
import retrofit2.Response

internal suspend fun feedbackForChatCall(request: FeedBackRequest): Response<BaseResponse>{
    return NetworkApi.service.feedbackForChat(request)
}
