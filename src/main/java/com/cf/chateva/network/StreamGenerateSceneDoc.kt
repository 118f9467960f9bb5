package com.cf.chateva.network

import com.cf.chateva.bean.request.GenerateSceneDocRequest
import com.cf.chateva.bean.response.BaseDataResponse
import com.cf.chateva.bean.response.StreamGenerateDocResult
import com.google.gson.GsonBuilder
import retrofit2.Response

//生成 场景文档
internal suspend fun streamGenerateSceneDocCall(arg: Map<String, Any>, sceneId: String, title: String, needCount: Int?): Response<BaseDataResponse<StreamGenerateDocResult>> =
    NetworkApi.service.streamGenerateSceneDoc(GenerateSceneDocRequest(sampleCode = sceneId, title = title, arg = GsonBuilder().create().toJson(arg), functionCount = needCount))
