package com.cf.chateva.global

import android.content.pm.ApplicationInfo
import com.cf.chateva.AweApplication
import com.cf.chateva.constant.Key
import com.cf.chateva.persistence.AweKeyValue
import com.cf.chateva.util.ChannelInfoUtil
import com.cf.chateva.util.UrlCfg

/**
 * The app's server addresses and build facts. The system property "chateva.backend" (a base URL
 * ending in '/', e.g. the stand-in server's) points every address at that one server; unset,
 * UrlCfg's values stand: the test ones while the debug switch KEY_NETWORK_TEST is on, else the
 * production ones. Read on each access.
 */
object AppInfo {
    private val backend: String? get() = System.getProperty("chateva.backend")
    private val test: Boolean get() = AweKeyValue.getBoolean(Key.KEY_NETWORK_TEST, false)

    val NETWORK_URL: String
        get() = backend?.trimEnd('/') ?: if (test) UrlCfg.NETWORK_BASE_URL_TEST else UrlCfg.NETWORK_BASE_URL_PROD
    val PAYWEB_URL: String
        get() = backend?.plus("pay/") ?: if (test) UrlCfg.PAY_WEBVIEW_TEST else UrlCfg.PAY_WEBVIEW_PROD
    val MSG_CENTER_URL: String
        get() = backend?.plus("msg-center") ?: if (test) UrlCfg.MSG_CENTER_URL_TEST else UrlCfg.MSG_CENTER_URL_PROD
    val OCPA_URL: String
        get() = backend?.plus("ocpa") ?: if (test) UrlCfg.OCPA_URL_TEST else UrlCfg.OCPA_URL_PROD
    val DATA_RPT_URL: String
        get() = backend?.plus("datarpt") ?: UrlCfg.DATA_RPT_URL_PROD

    val channelId: String
        @JvmName("channelIdValue") get() = getChannelId()

    fun getChannelId(): String = ChannelInfoUtil.getChannelId(AweApplication.context) ?: ""

    fun getIsDebug(): Boolean =
        AweApplication.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
