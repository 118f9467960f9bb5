package com.cf.baojin.login.repo

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

//发送短信验证码
data class SendSMSCodeReqBean(
    @JvmField
    @SerializedName("phone_number")
    val mobile: String? = "",
    @JvmField
    @SerializedName("scene")
    val scene: String? = "",
) : RequestBaseBean()
