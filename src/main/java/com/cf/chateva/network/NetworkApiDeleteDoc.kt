/*
 * Wraps the document ids in one request, asks the service to delete them and returns its response
 * unchanged.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.request.DocIdListRequest
import com.cf.chateva.network.model.BaseResponse
import retrofit2.Response

internal suspend fun deleteDocCall(idList: List<String>): Response<BaseResponse> {
    val body = DocIdListRequest(idList)
    return NetworkApi.service.deleteDoc(body)
}
