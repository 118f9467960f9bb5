/*
 * Sends an unregister call with a default BaseRequest through the shared NetworkApi service,
 * returning the raw response.
 */
package com.cf.chateva.network

import com.cf.chateva.network.base.BaseRequest
import com.cf.chateva.network.model.BaseResponse
import retrofit2.Response

/**
 * @see [INetworkService.unregister]
 */
internal suspend fun unregisterCall(): Response<BaseResponse> {
    val req = BaseRequest()
    return NetworkApi.service.unregister(req)
}
