/*
 * Wraps one document id in a request and returns its detail result inside the generic data wrapper
 * response.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.request.DocIdRequest
import com.cf.chateva.bean.response.BaseDataResponse
import com.cf.chateva.bean.response.DocDetailResult
import retrofit2.Response

internal suspend fun getDocDetailCall(
    docId: String,
): Response<BaseDataResponse<DocDetailResult>> {
    val body = DocIdRequest(docId)
    return NetworkApi.service.getDocDetail(body)
}
