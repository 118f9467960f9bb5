/*
 * Fetches one page of the scene document history and returns the raw Retrofit response, so callers
 * read its status and body.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.request.DocListRequest
import com.cf.chateva.bean.response.BaseDataResponse
import com.cf.chateva.bean.response.SceneHistoryDocListResult
import retrofit2.Response

//列出 场景文档 目录
internal suspend fun listSceneDocCall(pageNum: Int, pageSize: Int): Response<BaseDataResponse<SceneHistoryDocListResult>> {
    // Only paging values are sent.
    return NetworkApi.service.listSceneDoc(
        DocListRequest(pageNum = pageNum, pageSize = pageSize)
    )
}
