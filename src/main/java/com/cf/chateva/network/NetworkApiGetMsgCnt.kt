/*
 * Fetches the message count with a default-constructed base request, since the call takes no
 * input.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.response.MsgCntResponse
import com.cf.chateva.network.base.BaseRequest
import retrofit2.Response

internal suspend fun getMsgCntCall(): Response<MsgCntResponse> {
    return NetworkApi.service.getMsgCnt(BaseRequest())
}
