/*
 * Fetches one page of the scene list for a category and hands back the raw Retrofit response
 * unchecked.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.request.SceneListRequest
import com.cf.chateva.bean.response.BaseDataResponse
import com.cf.chateva.bean.response.SceneListResult
import retrofit2.Response

//列出 场景 列表
internal suspend fun getSceneListCall(categoryId: String, pageNum: Int, pageSize: Int): Response<BaseDataResponse<SceneListResult>> {
    // Paging values pass through without validation.
    return NetworkApi.service.getSceneList(
        SceneListRequest(categoryId = categoryId, pageNum = pageNum, pageSize = pageSize)
    )
}
