package com.cf.baojin.login.model

/**
 * The server's login_type; DEVICE and WECHAT are the app's own codes (constant.LoginType Visitor 1, Wechat 4).
 */
enum class LoginType(val value: Int) {
    UNKNOWN(0), DEVICE(1), WECHAT(4), MOBILE(3);

    companion object {
        @JvmStatic
        fun of(value: Int?): LoginType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
