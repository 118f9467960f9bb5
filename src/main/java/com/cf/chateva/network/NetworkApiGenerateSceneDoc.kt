/*
 * Requests a generated document for a scene from its id, title, optional count and an argument
 * map.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.request.GenerateSceneDocRequest
import com.cf.chateva.bean.response.BaseDataResponse
import com.cf.chateva.bean.response.GenerateDocResult
import com.google.gson.GsonBuilder
import retrofit2.Response

internal suspend fun generateSceneDocCall(
    arg: Map<String, Any>,
    sceneId: String,
    title: String,
    needCount: Int?
): Response<BaseDataResponse<GenerateDocResult>> {
    // The map becomes one JSON string, so mapOf("n" to 2) is sent as the text {"n":2} in a single
    // field.
    val argument = GsonBuilder().create().toJson(arg)
    return NetworkApi.service.generateSceneDoc(
        GenerateSceneDocRequest(
            sceneId,
            title,
            argument,
            needCount
        )
    )
}
