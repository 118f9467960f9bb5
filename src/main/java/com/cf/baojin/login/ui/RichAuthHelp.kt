/*
 * Drives the one-key phone login through the RichAuth SDK as a single shared object. A host calls
 * initRichAuth once, then prepare with its Activity, then login. login stores the caller's
 * RichAuthCallback and starts a pre-login, whose result comes back to this object through
 * PreLoginCallback. On pre-login success it builds the authorization page configuration and opens
 * the page, and the token that page yields is exchanged through LoginAPI for a session, with
 * outcomes reported to LoginAppProxy's callback. The host Activity is held only weakly, so each
 * step that needs it checks that it is still there; destroy closes the page and drops that
 * reference.
 */
package com.cf.baojin.login.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.login.R
import com.cf.baojin.login.observer.UserCallback
import com.cf.baojin.login.proxy.LoginAppProxy
import com.cf.baojin.login.proxy.interfaces.ILoginCallBack
import com.cf.baojin.login.util.ToastUtil
import com.rich.oauth.callback.InitCallback
import com.rich.oauth.callback.PreLoginCallback
import com.rich.oauth.callback.TokenCallback
import com.rich.oauth.core.RichAuth
import com.rich.oauth.core.UIConfigBuild
import com.rich.oauth.util.RichLogUtil
import java.lang.ref.WeakReference
import org.json.JSONObject

private const val TAG = "RichAuthHelp"

internal class RichAuthHelp private constructor() : PreLoginCallback {
    /**
     * Host Activity set by prepare and cleared by destroy; held weakly so this long-lived
     * singleton does not keep a finished Activity alive.
     */
    private var activity: WeakReference<Activity>? = null

    /**
     * Listener from the latest login call; pre-login and token outcomes are forwarded to it, and
     * each new login replaces it.
     */
    private var callback: RichAuthCallback? = null

    /**
     * Set to true only inside the SDK's init success callback, so it stays false until that
     * asynchronous result arrives, and it stays false after a failure.
     */
    private var inited = false

    fun checkInited(): Boolean {
        return inited
    }

    /**
     * Passes the app id from LoginAppProxy to the SDK and wraps the caller's callback, so the
     * inited flag is already true when the caller hears of success.
     */
    fun initRichAuth(application: Application, callback: InitCallback) {
        RichAuth.getInstance()
            .init(application, LoginAppProxy.tencentSdkAppid, object : InitCallback {
                override fun onInitFailure(result: String?) {
                    Log.d(TAG, "initRichAuth onInitFailure")
                    callback.onInitFailure(result)
                }

                override fun onInitSuccess() {
                    inited = true
                    Log.d(TAG, "initRichAuth onInitSuccess")
                    callback.onInitSuccess()
                }
            })
    }

    /**
     * Synchronized so concurrent callers cannot interleave the callback swap with the start of the
     * pre-login. It needs prepare to have supplied an Activity that is still alive; otherwise it
     * fails at once through the given callback with the text activity and leaves the stored
     * callback unchanged. The 4000 timeout is handed to setOverTime before each pre-login.
     */
    @Synchronized
    fun login(callback: RichAuthCallback?) {
        if (this.activity == null || this.activity!!.get() == null) {
            callback?.onPreLoginFailure("activity")
            return
        }

        this.callback = callback

        RichAuth.getInstance().setOverTime(4000)
        RichAuth.getInstance().preLogin(this.activity?.get(), this)
    }

    /**
     * Opens the authorization page before it notifies the stored callback; building the page needs
     * the host Activity through getContentView.
     */
    override fun onPreLoginSuccess() {
        richLogin(createRichConfig())
        this.callback?.onPreLoginSuccess()
    }

    /**
     * Logs a dedicated message when the SDK text contains the code 102103 and the raw text
     * otherwise. In both cases it closes any open authorization page before the stored callback
     * hears of the failure.
     */
    override fun onPreLoginFailure(msg: String?) {
        if (msg != null && msg.contains("102103")) {
            Log.d(
                TAG, "onPreLoginFailure: " +
                        "code = " + msg + " , message = 无数据网络"
            )
        } else {
            Log.d(TAG, "onPreLoginFailure: $msg")
        }
        RichAuth.getInstance().closeOauthPage()
        this.callback?.onPreLoginFailure(msg)
    }

    /**
     * Builds the page from LoginAppProxy settings: the custom content view, the number field, the
     * login button and the protocol row, with offsets, sizes and margins passed to the builder as
     * plain numbers. The button width is the screen width converted to dp minus 80, the sum of the
     * 40 left and 40 right button margins. Example: a 1080 px wide screen at density 3 gives 1080
     * / 3 + 0.5 = 360.5, which truncates to 360, so the width is 280.
     */
    private fun createRichConfig(): UIConfigBuild {

        val builder = UIConfigBuild.Builder()
        val config = LoginAppProxy

        val screenWidth = getScreenSize(config.context)[0]
        // Passes null when the host Activity is gone, because getContentView returns null in that
        // case.
        builder.setAuthContentView(getContentView(config.richView))

        builder.setStatusBar(
            android.R.color.transparent,
            true
        )

        builder.setFitsSystemWindows(false)

        builder.setNumberColor(config.phoneColor)
        builder.setNumberSize(32, true)
        builder.setNumberOffsetX(0)
        builder.setNumFieldOffsetY(364)


        builder.setLoginBtnBg(
            R.drawable.app_common_btn_bg_selector
        )
        builder.setLoginBtnText("一键登录")
        builder.setLoginBtnTextSize(18)
        val loginBtnWidth =
            px2dp(config.context, screenWidth.toFloat()).toInt() - 80
        builder.setLoginBtnWidth(loginBtnWidth)

        builder.setLoginBtnHight(48)
        builder.setLoginBtnTextColor(config.loginBtnColor)

        builder.setLogBtnOffsetY(500)
        builder.setLogBtnMarginLeft(40)
        builder.setLogBtnMarginRight(40)

        //协议
        builder.isProtocolSelected = false
        // The protocol box starts unchecked, and checkTipText carries the prompt text for that
        // unchecked state.
        builder.checkTipText = "请勾选同意服务条款"

        builder.setProtocol("用户协议", config.userPolicyUrl)
        builder.setSecondProtocol("隐私协议", config.privacyPolicyUrl)

        // The backslash escapes keep literal dollar signs in the string handed to the SDK.
        builder.setPrivacyContentText("阅读并同意\$\$运营商条款\$\$用户协议 隐私协议")

        builder.setPrivacyTextSize(14)
        builder.setPrivacyAnimationBoolean(true)
        builder.setPrivacyColor(-0xe32613, config.protocolColor)
        builder.setPrivacyOffsetY_B(50)
        builder.privacyMarginLeft = 40
        builder.privacyMarginRight = 40
        builder.setPrivacyNavBgColor(-0xffff01)
        builder.setPrivacyNavTextColor(-0xffff01)
        builder.setPrivacyNavTextSize(12)
        builder.setPrivacyNavReturnBackClauseLayoutResID(R.layout.title_layout)

        //授权页界面语言种类
        builder.setAppLanguageType(0)
        return builder.build()
    }

    /**
     * Inflates the custom page body with the host Activity and wires its back button and its
     * other-way button. It returns null if prepare was never called or the Activity has been
     * collected. The disclaimer line comes from the SDK's operator type: 1, 2 and 3 each set a
     * fixed carrier text, and any other value leaves the layout's own text.
     */
    private fun getContentView(resId: Int): View? {
        activity ?: return null

        val activity: Activity = this.activity!!.get() ?: return null

        val inflater = LayoutInflater.from(activity)
        val rootView = inflater.inflate(resId, null, false)

        // The back arrow only closes the SDK page; the stored callback is not told.
        rootView.findViewById<ImageView>(R.id.cmcc_ouath_navi_return).setOnClickListener {
            RichLogUtil.e("退出页面")
            RichAuth.getInstance().closeOauthPage()
        }

        val textView = rootView.findViewById<TextView>(R.id.cmcc_ouath_state_text)
        val operatorType = RichAuth.getInstance().getOperatorType(activity)

        //set disclaimer text view
        when (operatorType) {
            "1" -> {
                textView.text = "手机认证服务由中国移动提供"
            }
            "2" -> {
                textView.text = "手机认证服务由中国联通提供"

            }
            "3" -> {
                textView.text = "手机认证服务由中国电信提供"
            }
        }
        rootView.findViewById<View>(R.id.cmcc_ouath_other_way)
            .setOnClickListener { view -> onOtherWayLoginClick(activity, view) }

        return rootView
    }

    /**
     * Must be called before login with the Activity that hosts the flow.
     */
    fun prepare(hostActivity: Activity) {
        this.activity = WeakReference(hostActivity)
    }

    /**
     * Closes any open page and forgets the Activity, so a later login fails at once until prepare
     * runs again. The stored callback and the inited flag are kept.
     */
    fun destroy() {
        RichAuth.getInstance().closeOauthPage()
        this.activity?.clear()
        this.activity = null
    }

    companion object {
        /**
         * One shared instance, created on first access under a lock.
         */
        internal val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RichAuthHelp()
        }

        fun getInstance(): RichAuthHelp {
            return instance
        }

        /**
         * Reports the action, starts SMSCodeActivity with FLAG_ACTIVITY_NEW_TASK, and closes the
         * SDK page after the launch.
         */
        @JvmStatic
        fun onOtherWayLoginClick(hostActivity: Activity, view: View) {
            LoginAppProxy.callBack.reportLoginAct(ILoginCallBack.LoginPageAct.OTHER_WAY_LOGIN)
            val intent = Intent(hostActivity, SMSCodeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            hostActivity.startActivity(intent)
            RichAuth.getInstance().closeOauthPage()
        }

        /**
         * Returns width then height in pixels. It prefers getRealSize, which includes system bars,
         * and keeps the getMetrics values if that call throws.
         */
        private fun getScreenSize(context: Context): IntArray {
            val result = IntArray(2)
            val wm: WindowManager? =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val defaultDisplay = wm!!.defaultDisplay
            val outMetrics = DisplayMetrics()
            defaultDisplay.getMetrics(outMetrics)
            var screenWidth = outMetrics.widthPixels
            var screenHeight = outMetrics.heightPixels
            try {
                val point = Point()
                defaultDisplay.getRealSize(point)
                screenWidth = point.x
                screenHeight = point.y
            } catch (e: Throwable) {
            }
            result[0] = screenWidth
            result[1] = screenHeight
            return result
        }

        /**
         * Divides pixels by density and adds 0.5, so the caller's toInt rounds to the nearest
         * value instead of truncating.
         */
        private fun px2dp(context: Context, value: Float): Float {
            val scale = context.resources.displayMetrics.density
            return value / scale + 0.5f
        }
    }

    /**
     * The page-show action is reported before the Activity check, so it is reported even when no
     * page opens. The SDK then shows the page and drives this TokenCallback; only the token
     * success and failure paths reach the stored callback.
     */
    private fun richLogin(config: UIConfigBuild) {
        Log.d(TAG, "richLogin: ")

        LoginAppProxy.callBack.reportLoginAct(ILoginCallBack.LoginPageAct.PAGE_ONE_KEY_SHOW)

        val hostActivity = activity?.get()

        hostActivity ?: return

        RichAuth.getInstance().login(hostActivity, object : TokenCallback {
            override fun onLoginClickStart(context: Context?, json: JSONObject?) {

            }

            override fun onLoginClickComplete(context: Context?, json: JSONObject?) {
                LoginAppProxy.callBack.reportLoginAct(ILoginCallBack.LoginPageAct.PHONE_ONE_KEY_LOGIN)
                Log.d(TAG, "onLoginClick: $json")
            }

            override fun onCheckboxChecked(context: Context?, json: JSONObject?) {

            }

            override fun onCheckboxCheckedChange(checked: Boolean) {

            }

            override fun onPressBackListener(context: Context?) {

            }

            override fun onAuthLoginListener(context: Context?) {

            }

            // onLoginClickComplete reports the same action. A null token or source result ends the
            // flow here with no callback and no result report.
            override fun onTokenSuccessResult(token: String?, sourceResult: String?) {
                LoginAppProxy.callBack.reportLoginAct(ILoginCallBack.LoginPageAct.PHONE_ONE_KEY_LOGIN)
                Log.d(TAG, "onTokenSuccessResult")
                if (token == null || sourceResult == null) {
                    return
                }

                LoginAPI.loginRichAuth(token, sourceResult, object : UserCallback {
                    // Three bind errors map to local strings, two of them to the same text. Any
                    // other code shows the server's errMsg, and a null message shows no toast. The
                    // page stays open, the stored callback is not told, and the failure report
                    // carries the raw errMsg rather than the toast text.
                    override fun onFail(errCode: Int, errMsg: String?) {
                        val msg = when(errCode) {
                            LoginAPI.ErrorCode.ACCOUNT_BIND_DEVICE_ERR -> {
                                LoginAppProxy.context.getString(R.string.bind_err_phone)
                            }
                            LoginAPI.ErrorCode.ACCOUNT_BIND_PHONE_ERR_NEW -> {
                                LoginAppProxy.context.getString(R.string.bind_err_phone_new)
                            }
                            LoginAPI.ErrorCode.ACCOUNT_BIND_PHONE_ERR -> {
                                LoginAppProxy.context.getString(R.string.bind_err_phone)
                            }
                            else -> {
                                errMsg
                            }
                        }
                        if (msg != null) {
                            ToastUtil.show(msg)
                        }
                        LoginAppProxy.callBack.reportLoginResult(
                            ILoginCallBack.LoginType.PHONE_ONE_KEY,
                            ILoginCallBack.LoginResult.FAILURE,
                            errMsg,
                            LoginAppProxy.loginFrom
                        )
                    }

                    // The caller is notified before the page closes and before the success report.
                    override fun onSuccess() {
                        callback?.onLoginSuccess()
                        RichAuth.getInstance().closeOauthPage()
                        LoginAppProxy.callBack.reportLoginResult(
                            ILoginCallBack.LoginType.PHONE_ONE_KEY,
                            ILoginCallBack.LoginResult.SUCCESS,
                            null,
                            LoginAppProxy.loginFrom
                        )
                    }
                }, LoginAppProxy.ocpaTransParam, LoginAppProxy.isFromAccountBind)
            }

            // Forwards only the fact of failure; the error text is dropped.
            override fun onTokenFailureResult(error: String?) {
                callback?.onLoginFailed()
            }
        }, config)
    }
}
