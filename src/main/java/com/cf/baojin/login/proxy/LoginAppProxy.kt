/*
 * Process-wide settings of the login SDK held in one Kotlin object. Private values sit behind
 * setter and getter pairs, while the @JvmField values are plain static fields that Java reads and
 * writes directly. context and callBack are lateinit and throw
 * UninitializedPropertyAccessException if read before assignment. The colours and layout ids give
 * the login screens their defaults.
 */
package com.cf.baojin.login.proxy

import android.content.Context
import com.cf.baojin.login.R
import com.cf.baojin.login.proxy.interfaces.ILoginCallBack

/**
 * The login SDK's settings: LoginAPI.init and LoginUi fill them, the screens and requests read them.
 */
object LoginAppProxy {
    const val LoginPageName = "login"

    private var debug = false
    private var appID = ""
    private var secret = ""
    private var wxId = ""
    private var appVersion = ""
    private var appChannel = ""

    @JvmField
    var hostUrl = ""
    @JvmField
    var tencentSdkAppid = ""
    lateinit var context: Context
    /**
     * User reads this to report login, bind and logout, so it must be assigned before those run.
     */
    lateinit var callBack: ILoginCallBack
    @JvmField
    var ocpaTransParam: Any = ""
    @JvmField
    var isFromAccountBind = false
    @JvmField
    var loginFrom = 0
    @JvmField
    var userPolicyUrl = ""
    @JvmField
    var privacyPolicyUrl = ""
    /**
     * ARGB ints; the 0xFF top byte makes each colour fully opaque.
     */
    @JvmField
    var phoneColor = 0xFF222222.toInt()
    @JvmField
    var loginBtnColor = 0xFFFFFFFF.toInt()
    @JvmField
    var protocolColor = 0xFF1C6CEB.toInt()
    @JvmField
    var richView = R.layout.sdk_login_one_key
    @JvmField
    var smsLoginView = R.layout.sdk_login_sms

    fun setDebug(value: Boolean) { debug = value }
    fun isDebug() = debug
    fun setAppID(value: String) { appID = value }
    fun getAppID(): String? = appID
    fun setSecret(value: String) { secret = value }
    fun getSecret() = secret
    fun setHostUrl(value: String) { hostUrl = value }
    fun setWxId(value: String) { wxId = value }
    fun getWxId() = wxId
    fun setAppVersion(value: String) { appVersion = value }
    fun getAppVersion() = appVersion
    fun setAppChannel(value: String) { appChannel = value }
    fun getAppChannel() = appChannel
    fun setTencentSdkAppid(value: String) { tencentSdkAppid = value }
    fun getOcpaTransParam() = ocpaTransParam
    fun getLoginPageName() = LoginPageName
    fun getPrivacyPolicyUrl() = privacyPolicyUrl
}
