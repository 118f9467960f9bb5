/*
 * Wraps a document id and answer offset into a DocPollRequest and sends it through the shared
 * NetworkApi service, returning the raw Retrofit response.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.request.DocPollRequest
import com.cf.chateva.bean.response.BaseDataResponse
import com.cf.chateva.bean.response.StreamGenerateDocResult
import retrofit2.Response

/**
 * @see [INetworkService.streamPollSceneDoc]
 */
internal suspend fun streamPollSceneDocCall(
    docId: String,
    answerOffset: Int
): Response<BaseDataResponse<StreamGenerateDocResult>> {
    val req = DocPollRequest(docId, answerOffset)
    return NetworkApi.service.streamPollSceneDoc(req)
}
