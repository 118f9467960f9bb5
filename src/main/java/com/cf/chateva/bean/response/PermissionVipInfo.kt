package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

//会员相关信息
data class PermissionVipInfo (
    @SerializedName("vip_type")
    val vipType: Int,
    @SerializedName("start_ts")
    val startTs: Int,
    @SerializedName("expire_ts")
    val expireTs: Int,
)
