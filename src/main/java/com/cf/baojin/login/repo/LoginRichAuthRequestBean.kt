/*
 * Request body for carrier authentication login, carrying a token, a carrier field and an optional
 * payload beside the common block.
 */
package com.cf.baojin.login.repo

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 *  运营商认证
 */
class LoginRichAuthRequestBean : RequestBaseBean() {
    @JvmField
    @SerializedName("token")
    var token: String? = null

    @JvmField
    @SerializedName("carrier")
    var carrier: String? = null

    @JvmField
    @SerializedName("payload")
    var payload: Any? = null
}
