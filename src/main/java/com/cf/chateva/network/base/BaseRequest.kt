package com.cf.chateva.network.base

import com.google.gson.annotations.SerializedName

/**
 * 每一个网络请求的基类: 需要携带公共头[common]
 */
open class BaseRequest(
    @SerializedName("common") val common: RequestCommon = RequestCommon()
)
