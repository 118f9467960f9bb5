package com.cf.chateva.network

import com.cf.chateva.bean.response.ChatExampleList
import com.cf.chateva.network.base.BaseRequest
import retrofit2.Response

internal suspend fun getEvaExampleList(): Response<ChatExampleList>{
    // Transport failures throw instead of returning a Response; HTTP errors do not.
    return NetworkApi.getService().getEvaExampleList(BaseRequest())
}
