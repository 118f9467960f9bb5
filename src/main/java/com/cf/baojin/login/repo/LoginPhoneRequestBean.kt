/*
 * Request body for phone login: the number is sent as phone_number and the code as code, alongside
 * the common block and an optional payload.
 */
package com.cf.baojin.login.repo

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * 手机号登录
 */
class LoginPhoneRequestBean : RequestBaseBean() {
    @JvmField
    @SerializedName("phone_number")
    var mobile: String? = null

    @JvmField
    @SerializedName("code")
    var code: String? = null

    @JvmField
    @SerializedName("payload")
    var payload: Any? = null
}
