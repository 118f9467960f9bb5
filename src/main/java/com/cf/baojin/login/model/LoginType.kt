package com.cf.baojin.login.model

/**
 * The server's login_type.
 */
enum class LoginType(val value: Int) {
    UNKNOWN(0), DEVICE(1), WECHAT(2), MOBILE(3);

    companion object {
        @JvmStatic
        fun of(value: Int?): LoginType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
