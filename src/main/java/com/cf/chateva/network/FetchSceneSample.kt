package com.cf.chateva.network

import com.cf.chateva.bean.request.SceneSampleInfoRequest
import com.cf.chateva.bean.response.BaseDataResponse
import com.cf.chateva.bean.response.SceneSampleResult
import retrofit2.Response

//获取 场景示例 详情
internal suspend fun getSceneSampleCall(sampleId: String): Response<BaseDataResponse<SceneSampleResult>> = NetworkApi.service.getSceneSample(SceneSampleInfoRequest(sampleId = sampleId))
