package com.cf.chateva.global

import com.cf.chateva.util.UrlCfg

/**
 * The app's server addresses and build facts. The system property "chateva.backend" (a base URL
 * ending in '/', e.g. the stand-in server's) points every address at that one server; unset,
 * UrlCfg's values stand. Read on each access.
 */
object AppInfo {
    private val backend: String? get() = System.getProperty("chateva.backend")

    val NETWORK_URL: String
        get() = backend ?: UrlCfg.NETWORK_BASE_URL_PROD
    val PAYWEB_URL: String
        get() = backend?.plus("pay/") ?: UrlCfg.PAY_WEBVIEW_PROD
    val MSG_CENTER_URL: String
        get() = backend?.plus("msg-center") ?: UrlCfg.MSG_CENTER_URL_PROD
    val OCPA_URL: String
        get() = backend?.plus("ocpa") ?: UrlCfg.OCPA_URL_PROD
    val DATA_RPT_URL: String
        get() = backend?.plus("datarpt") ?: UrlCfg.DATA_RPT_URL_PROD

    val channelId: String
        @JvmName("channelIdValue") get() = getChannelId()

    fun getChannelId(): String = ""

    fun getIsDebug(): Boolean = false
}
