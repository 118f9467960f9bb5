/*
 * Stores login settings in shared fields on LoginAppProxy and opens the matching login screen.
 * initCommonParam and the setters only write those fields, which other screens read later, and
 * initCommonParam returns the object so calls can be chained. startOneKeyLoginActivity makes sure
 * RichAuth is initialised through RichAuthHelp. It then either warms it up with preRichLogin or
 * runs the one-key flow in startRichLogin. When initialisation fails, or one-key pre-authorisation
 * fails, the user is sent to a phone or SMS code screen instead.
 */
package com.cf.baojin.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Log
import com.cf.baojin.login.proxy.LoginAppProxy
import com.cf.baojin.login.proxy.interfaces.ILoginCallBack
import com.cf.baojin.login.ui.LoginActivity
import com.cf.baojin.login.ui.RichAuthCallback
import com.cf.baojin.login.ui.RichAuthHelp
import com.cf.baojin.login.ui.SMSCodeActivity
import com.rich.oauth.callback.InitCallback
import com.rich.oauth.callback.PreLoginCallback
import com.rich.oauth.core.RichAuth

/**
 * 登录操作
 */
object LoginUi {
    /**
     * 预先加载融合认证
     */
    private fun preRichLogin(hostActivity: Activity) {
        Log.d("RichAuthHelp", "start to preRichLogin: ")
        // Both outcomes are only logged, so callers never learn whether the pre-login worked.
        RichAuth.getInstance().preLogin(hostActivity, object : PreLoginCallback {
            override fun onPreLoginSuccess() {
                Log.d("RichAuthHelp", "onPre_LoginSuccess: ")
            }

            override fun onPreLoginFailure(message: String?) {
                Log.d("RichAuthHelp", "onPre_LoginFailure: ")

            }

        })
    }

    /**
     * 启动一键登录
     */
    private fun startRichLogin(hostActivity: Activity) {
        // prepare must run before login on each attempt, because every end state except
        // onPreLoginSuccess calls destroy on the shared helper.
        RichAuthHelp.instance.prepare(hostActivity)
        RichAuthHelp.instance.login(object : RichAuthCallback {
            // When pre-authorisation fails, the helper is torn down and SMSCodeActivity opens
            // directly, so the custom phone login class is not used on this path.
            override fun onPreLoginFailure(e: String?) {
                //预授权失败
                RichAuthHelp.instance.destroy()
                //跳转到验证码登录界面
                val intent = Intent(hostActivity, SMSCodeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                hostActivity.startActivity(intent)
            }

            override fun onPreLoginSuccess() {
                Log.d("RichAuthHelp", "onPreLoginSuccess: ")
            }

            override fun onLoginFailed() {
                Log.d("RichAuthHelp", "onLoginFailed: ")
                RichAuthHelp.instance.destroy()
            }

            override fun onLoginSuccess() {
                Log.d("RichAuthHelp", "onLoginSuccess: ")
                RichAuthHelp.instance.destroy()
            }
        })
    }

    /**
     * All values go into global fields, so a second call replaces the first. Chaining works as in
     * LoginUi.initCommonParam(...).setRichLoginView(id).
     */
    fun initCommonParam(
        userPolicyUrl: String, privacyPolicyUrl: String, ocpaTransParam: Any,
        loginCallback: ILoginCallBack, fromAccountBind: Boolean, loginFrom: Int
    ): LoginUi {
        LoginAppProxy.userPolicyUrl = userPolicyUrl
        LoginAppProxy.privacyPolicyUrl = privacyPolicyUrl
        LoginAppProxy.ocpaTransParam = ocpaTransParam
        LoginAppProxy.callBack = loginCallback
        LoginAppProxy.isFromAccountBind = fromAccountBind
        LoginAppProxy.loginFrom = loginFrom
        return this
    }

    /**
     * 设置一键登录文字颜色
     */
    fun setRichLoginTextColor(phoneColor: Int, loginBtnColor: Int, protocolColor: Int) {
        LoginAppProxy.phoneColor = phoneColor
        LoginAppProxy.loginBtnColor = loginBtnColor
        LoginAppProxy.protocolColor = protocolColor
    }

    /**
     * 设置一键登录界面
     */
    fun setRichLoginView(value: Int) {
        // The value is stored as given with no checks; it is only read when the one-key screen is
        // built.
        LoginAppProxy.richView = value
    }

    /**
     * 设置短信登录界面
     */
    fun setSMSCodeView(value: Int) {
        LoginAppProxy.smsLoginView = value
    }

    /**
     * 执行一键登录步骤
     * 先判断是否初始化，如果没有，先执行初始化，成功后再执行一键登录
     */
    fun startOneKeyLoginActivity(
        application: Application,
        activity: Activity,
        customPhoneLoginClassName: String,
        bPreLogin: Boolean = false
    ) {
        // Both branches run the same choice. When the helper is not initialised, that choice waits
        // until onInitSuccess fires.
        if (RichAuthHelp.instance.checkInited()) {
            Log.d("RichAuthHelp", "checkInited: ")
            if (bPreLogin) {
                preRichLogin(activity)
            } else {
                startRichLogin(activity)
            }

        } else {
            Log.d("RichAuthHelp", "check not Inited: ")
            RichAuthHelp.instance.initRichAuth(application, object : InitCallback {
                override fun onInitSuccess() {
                    if (bPreLogin) {
                        preRichLogin(activity)
                    } else {
                        startRichLogin(activity)
                    }
                }

                // A failed init with bPreLogin true does nothing. A real login attempt falls back
                // to the phone login screen chosen by customPhoneLoginClassName.
                override fun onInitFailure(desc: String?) {
                    if (!bPreLogin) {
                        startPhoneLoginActivity(activity,customPhoneLoginClassName)
                    }
                }
            })
        }
    }

    /**
     * 启动手机登录
     */
    fun startPhoneLoginActivity(
        activity: Activity,
        customPhoneLoginClassName : String,
        phoneNum : String = ""
    ) {
        // An empty name picks SMSCodeActivity. Otherwise Class.forName loads the fully qualified
        // name and throws ClassNotFoundException if no such class exists.
        val clazz: Class<*> = if (customPhoneLoginClassName.isEmpty()) SMSCodeActivity::class.java
        else Class.forName(customPhoneLoginClassName)
        val intent = Intent(activity, clazz)
        // The number is always sent under "phoneNumParam", as an empty string when the caller
        // gives none.
        intent.putExtra("phoneNumParam", phoneNum)
        activity.startActivity(intent)
    }

    /**
     * 启动微信登录
     */
    @Throws(ClassNotFoundException::class)
    fun startWeChatLoginActivity(activity: Activity,customWxLoginClassName: String) {
        // This follows the same rule as the phone screen: an empty name falls back to
        // LoginActivity, and any other name must resolve through Class.forName.
        val clazz: Class<*> =
            if (customWxLoginClassName.isEmpty()) LoginActivity::class.java
            else Class.forName(customWxLoginClassName)
        activity.startActivity(
            Intent(
                activity, clazz
            )
        )
    }
}
