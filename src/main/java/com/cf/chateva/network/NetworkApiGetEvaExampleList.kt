/*
 * Fetches the example list with a default-constructed base request as the only body.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.response.ChatExampleList
import com.cf.chateva.network.base.BaseRequest
import retrofit2.Response

internal suspend fun getEvaExampleListCall(): Response<ChatExampleList>{
    return NetworkApi.service.getEvaExampleList(BaseRequest())
}
