package com.cf.chateva.network

import com.cf.chateva.bean.request.DocIdRequest
import com.cf.chateva.bean.response.BaseDataResponse
import com.cf.chateva.bean.response.GenerateDocResult
import retrofit2.Response

//轮询 场景文档
internal suspend fun pollSceneDocCall(docId: String): Response<BaseDataResponse<GenerateDocResult>> = NetworkApi.service.pollSceneDoc(DocIdRequest(docId))
