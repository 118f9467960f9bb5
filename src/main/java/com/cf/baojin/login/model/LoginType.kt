package com.cf.baojin.login.model

/**
 * The server's login_type. DEVICE and WECHAT keep the app's own codes (constant.LoginType Visitor 1, Wechat 4);
 * MOBILE takes the 3 those codes skip.
 */
enum class LoginType(val value: Int) {
    UNKNOWN(0), DEVICE(1), MOBILE(3), WECHAT(4);

    companion object {
        @JvmStatic
        fun of(value: Int?): LoginType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
