// Stand-in for the RichAuth one-key login SDK (com.rich.oauth, a vendor AAR not served): the auth page settings.
// Keeps what the app's RichAuthHelp sets; the stand-in's page shows the content view, number, button and
// protocol line from them.
package com.rich.oauth.core

import android.view.View

/**
 * Each Builder setter stores its value in a public field and returns the builder for chaining, and
 * build wraps that builder, which RichAuth.showPage reads through builder. setStatusBar,
 * setNumberOffsetX, setAppLanguageType and the privacy navigation setters return the builder
 * without storing anything, and setNumberSize ignores bold.
 */
class UIConfigBuild private constructor(val builder: Builder) {

    class Builder {
        var authContentView: View? = null
        var numberColor = 0
        var numberSize = 0
        var numFieldOffsetY = 0
        var loginBtnBg = 0
        var loginBtnText = ""
        var loginBtnTextSize = 0
        var loginBtnWidth = 0
        var loginBtnHight = 0
        var loginBtnTextColor = 0
        var logBtnOffsetY = 0
        var logBtnMarginLeft = 0
        var logBtnMarginRight = 0
        var isProtocolSelected = false
        var checkTipText = ""
        var protocol: Pair<String, String>? = null
        var secondProtocol: Pair<String, String>? = null
        var privacyContentText = ""
        var privacyTextSize = 0
        var privacyColor = 0
        var privacyLinkColor = 0
        var privacyMarginLeft = 0
        var privacyMarginRight = 0

        fun setAuthContentView(v: View?) = apply { authContentView = v }
        fun setStatusBar(color: Int, lightColor: Boolean) = this
        fun setFitsSystemWindows(fits: Boolean) = this
        fun setNumberColor(c: Int) = apply { numberColor = c }
        fun setNumberSize(size: Int, bold: Boolean) = apply { numberSize = size }
        fun setNumberOffsetX(x: Int) = this
        fun setNumFieldOffsetY(y: Int) = apply { numFieldOffsetY = y }
        fun setLoginBtnBg(res: Int) = apply { loginBtnBg = res }
        fun setLoginBtnText(t: String) = apply { loginBtnText = t }
        fun setLoginBtnTextSize(s: Int) = apply { loginBtnTextSize = s }
        fun setLoginBtnWidth(w: Int) = apply { loginBtnWidth = w }
        fun setLoginBtnHight(h: Int) = apply { loginBtnHight = h }
        fun setLoginBtnTextColor(c: Int) = apply { loginBtnTextColor = c }
        fun setLogBtnOffsetY(y: Int) = apply { logBtnOffsetY = y }
        fun setLogBtnMarginLeft(m: Int) = apply { logBtnMarginLeft = m }
        fun setLogBtnMarginRight(m: Int) = apply { logBtnMarginRight = m }
        fun setProtocol(name: String, url: String) = apply { protocol = name to url }
        fun setSecondProtocol(name: String, url: String) = apply { secondProtocol = name to url }
        fun setPrivacyContentText(t: String) = apply { privacyContentText = t }
        fun setPrivacyTextSize(s: Int) = apply { privacyTextSize = s }
        fun setPrivacyAnimationBoolean(b: Boolean) = this
        fun setPrivacyColor(base: Int, link: Int) = apply { privacyColor = base; privacyLinkColor = link }
        fun setPrivacyOffsetY_B(y: Int) = this
        fun setPrivacyNavBgColor(c: Int) = this
        fun setPrivacyNavTextColor(c: Int) = this
        fun setPrivacyNavTextSize(s: Int) = this
        fun setPrivacyNavReturnBackClauseLayoutResID(res: Int) = this
        fun setAppLanguageType(t: Int) = this
        fun build() = UIConfigBuild(this)
    }
}
