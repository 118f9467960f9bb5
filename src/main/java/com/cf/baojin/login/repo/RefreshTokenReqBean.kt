/*
 * Request body for token refresh: the refresh token, empty by default, sent with the common block.
 */
package com.cf.baojin.login.repo

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class RefreshTokenReqBean : RequestBaseBean() {
    @SerializedName("refresh_token")
    @JvmField
    var refreshToken: String = ""
}
