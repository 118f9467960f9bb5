package com.cf.chateva.network

import com.cf.chateva.bean.response.MsgCntRespoonse
import com.cf.chateva.network.base.BaseRequest
import retrofit2.Response

/**
 * HTTP errors return a Response with isSuccessful false; callers must check it.
 */
internal suspend fun getMsgCntCall(): Response<MsgCntRespoonse> {
    return NetworkApi.service.getMsgCnt(BaseRequest())
}
