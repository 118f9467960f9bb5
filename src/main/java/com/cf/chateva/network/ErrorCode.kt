/*
 * Holds the app's integer status codes as compile-time constants so callers can compare response
 * codes against names such as OK, NEED_LOGIN or FORBID_WORDS.
 */
package com.cf.chateva.network

/**
 * SOURCE retention drops the annotation from compiled classes, while each const value is inlined
 * where it is used.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ErrorCode {
    companion object {
        const val OK = 0            // 正常
        const val CUSTOM_FIRST = 600
        const val VALUE_IS_NULL = 601

        const val NEED_LOGIN = 4001004          // 需要登录
        const val UNAUTHORIZED = 4001002        // access_token失效
        const val REFRESH_TOKEN_INVALID = 4914004 // refresh_token失效

        const val SERVER_ERROR = 5001001 // 接口返回错误

        const val INVALID_TOKEN = 5510002       // token 不合法
        const val OFFLINE_TOKEN = 5510003       // token 已经过期，请重新登录

        // 风控-需要认证身份信息
        const val NEED_DEVICE_BIND = 5511009
        const val NEED_VIP = 5512001

        const val FORBID_WORDS = 4012005              // 敏感词
    }
}
