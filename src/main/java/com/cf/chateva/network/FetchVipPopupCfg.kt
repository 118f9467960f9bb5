package com.cf.chateva.network

import com.cf.chateva.bean.response.VipPopupCfgResponse
import com.cf.chateva.network.base.BaseRequest
import retrofit2.Response

// 拉取 VIP 弹窗配置
internal suspend fun getVipPopupCfgCall(): Response<VipPopupCfgResponse> = NetworkApi.service.getVipPopupCfg(BaseRequest())
