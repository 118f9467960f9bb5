/*
 * Fetches the chat labels with a default-constructed base request as the only body.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.response.ChatLabelsResult
import com.cf.chateva.network.base.BaseRequest
import retrofit2.Response

internal suspend fun getChatLabelsCall(): Response<ChatLabelsResult> {
    return NetworkApi.service.getChatLabels(BaseRequest())
}
