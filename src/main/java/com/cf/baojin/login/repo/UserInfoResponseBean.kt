/*
 * Wraps one UserInfo under user_info; userInfo stays null when the key is missing.
 */
package com.cf.baojin.login.repo

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class UserInfoResponseBean {
    @SerializedName("user_info")
    @JvmField
    var userInfo: UserInfo? = null

    /**
     * All seven fields are nullable and default to null, so any key absent from the JSON reads as
     * null. As a data class, equals and copy cover all of them. loginType is a plain Int, not the
     * LoginType enum.
     */
    data class UserInfo(
        @JvmField
        @SerializedName("token")
        var token: String? = null,

        @JvmField
        @SerializedName("uid")
        var uid: String? = null,

        @JvmField
        @SerializedName("avatar")
        var avatar: String? = null,

        @JvmField
        @SerializedName("nickname")
        var nickname: String? = null,

        @JvmField
        @SerializedName("login_type")
        var loginType: Int? = null,

        @JvmField
        @SerializedName("email")
        var email: String? = null,

        @JvmField
        @SerializedName("phone_num")
        var phoneNum: String? = null
    )

}
