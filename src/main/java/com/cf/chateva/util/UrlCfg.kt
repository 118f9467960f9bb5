/*
 * Holds the fixed URL strings the app points at. They are compile-time constants inlined into
 * callers, so editing one needs callers recompiled.
 */
package com.cf.chateva.util

class UrlCfg {

    /**
     * Base API, message centre, pay web view and OCPA each come as _TEST and _PROD pairs.
     * DATA_RPT_URL_PROD and NETWORK_BASE_URL_MOCK stand alone, and PAY_WEBVIEW and CDN_HOST values
     * end with a slash.
     */
    companion object {
        const val NETWORK_BASE_URL_TEST = "http://api.test-cluster.example"
        const val MSG_CENTER_URL_TEST = "http://pay.test-cluster.example/msg-center"
        const val PAY_WEBVIEW_TEST = "http://pay.test-cluster.example/"
        const val DATA_RPT_URL_PROD = "https://report.example"
        const val OCPA_URL_TEST = "http://api.test-cluster.example"
        const val NETWORK_BASE_URL_PROD = "https://api.service.example"
        const val MSG_CENTER_URL_PROD = "https://pay.service.example/msg-center"
        const val PAY_WEBVIEW_PROD = "https://pay.service.example/"
        const val OCPA_URL_PROD = "https://api.service.example"
        const val NETWORK_BASE_URL_MOCK = "http://mock-api.example"
        const val CDN_HOST = "https://cdn.example/"
        const val PRIVACY_POLICY_URL_ZH = "https://docs.example/privacy/ChatevaPrivary.html"
        const val USER_AGREEMENT_URL_ZH = "https://docs.example/privacy/chatevaLicense.html"
        const val GEREN_XINXI_PRIVACY_URL_ZH = "https://docs.example/privacy/evaai-gerenxinxi-privacy.html"
        const val THIRD_XINXI_PRIVACY_URL_ZH = "https://docs.example/privacy/evaai-thirdpartyqingdan-privacy.html"
        const val VIP_AGREEMENT_URL_ZH = "https://docs.example/privacy/Chatevavip.html"
        const val CHAT_EVA_HINT_URL_ZH = "https://docs.example/privacy/ChatEvatips.html"
    }
}
