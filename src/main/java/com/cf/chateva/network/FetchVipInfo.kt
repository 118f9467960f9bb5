package com.cf.chateva.network

import com.cf.chateva.bean.response.VipInfoResponse
import com.cf.chateva.network.base.BaseRequest
import retrofit2.Response

// 拉取 VIP 信息
internal suspend fun getVipInfoCall(): Response<VipInfoResponse> = NetworkApi.service.getVipInfo(BaseRequest())
