/*
 * Login response data: access token, refresh token, the lifetime of each in seconds, and the user
 * id.
 */
package com.cf.baojin.login.repo

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class LoginResponseBean {

    @JvmField
    @SerializedName("token")
    var token: String? = null

    /**
     * Seconds arrive as a String, so callers must parse them before doing arithmetic; null means
     * the key was absent.
     */
    @JvmField
    @SerializedName("token_expired_seconds")
    var tokenExpiredSeconds: String? = null

    @JvmField
    @SerializedName("refresh_token")
    var refreshToken: String? = null

    @JvmField
    @SerializedName("refresh_token_expired_seconds")
    var refreshTokenExpiredSeconds: String? = null

    @JvmField
    @SerializedName("uid")
    var uid: String? = null
}
