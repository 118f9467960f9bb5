/*
 * Wraps a scene id in a request and returns the scene info inside the generic data wrapper
 * response.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.request.SceneInfoRequest
import com.cf.chateva.bean.response.BaseDataResponse
import com.cf.chateva.bean.response.SceneInfoResult
import retrofit2.Response

internal suspend fun getSceneInfoCall(sceneId: String): Response<BaseDataResponse<SceneInfoResult>>{
    val body = SceneInfoRequest(sceneId)
    return NetworkApi.service.getSceneInfo(body)
}
