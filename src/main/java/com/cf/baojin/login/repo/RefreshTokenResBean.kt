/*
 * Response for token refresh, holding the new access and refresh tokens; a key missing from the
 * JSON leaves its empty-string default.
 */
package com.cf.baojin.login.repo

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class RefreshTokenResBean {
    @SerializedName("refresh_token")
    @JvmField
    var refreshToken: String = ""

    @SerializedName("token")
    @JvmField
    var token: String = ""
}
