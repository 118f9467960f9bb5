package com.cf.chateva.bean.response

import com.cf.chateva.network.model.BaseResponse
import com.google.gson.annotations.SerializedName

/** A reply whose payload sits under "data" beside resp_common. */
class BaseDataResponse<T>(
    @SerializedName("data") val data: T? = null
) : BaseResponse()
