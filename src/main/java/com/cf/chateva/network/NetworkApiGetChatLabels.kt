package com.cf.chateva.network

import com.cf.chateva.bean.response.ChatLabelsResult
import com.cf.chateva.network.base.BaseRequest
import retrofit2.Response

internal suspend fun getChatLabels(): Response<ChatLabelsResult> {
    // A default BaseRequest is still sent as the request body.
    return NetworkApi.getService().getChatLabels(BaseRequest())
}
