/*
 * Drives the account flows of a singleton against the remote service in CloudCenter: login by
 * device, SMS code, carrier token or WeChat code, account binding, logout, account deletion, token
 * check and refresh, user info reload and SMS sending. Login and bind chain two requests on I/O
 * threads, first the login call, whose response is handed to User, then a user info fetch, and
 * they report on the main thread through one stored callback that is cleared after its first
 * result. The other operations take their callback per call and answer it directly.
 * initOcpaTransParam must run before any login or bind, because each request body copies that
 * value.
 */
package com.cf.baojin.login.user

import android.annotation.SuppressLint
import android.util.Log
import com.cf.android.commonlib.network.exception.NetworkException
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.login.api.CloudCenter
import com.cf.baojin.login.model.LoginState
import com.cf.baojin.login.observer.UserCallback
import com.cf.baojin.login.repo.LoginDeviceRequestBean
import com.cf.baojin.login.repo.LoginPhoneRequestBean
import com.cf.baojin.login.repo.LoginResponseBean
import com.cf.baojin.login.repo.LoginRichAuthRequestBean
import com.cf.baojin.login.repo.LoginWXRequestBean
import com.cf.baojin.login.repo.RefreshTokenReqBean
import com.cf.baojin.login.repo.ResponseBaseBean
import com.cf.baojin.login.repo.SendSMSCodeReqBean
import com.cf.baojin.login.repo.UserInfoResponseBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserBehavior private constructor() {
    /**
     * Moves to LOGINING once a login or bind subscribes; the result handlers set SUCCESS or FAIL,
     * but callbackLoginResult resets it to IDLE right after, so it reads IDLE once a result has
     * been reported.
     */
    private var state: LoginState = LoginState.IDLE
    /**
     * Single slot shared by all login and bind calls: a second call made before the first one's
     * result arrives replaces it, and the first result to arrive goes to whichever callback is
     * stored, which is then cleared.
     */
    private var loginCb: UserCallback? = null
    /**
     * lateinit, so reading it through ocpaTransParam before initOcpaTransParam has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOcpaTransParam: Any

    val ocpaTransParam: Any
        get() = mOcpaTransParam

    companion object {
        const val TAG = "UserBehavior"

        @JvmField
        val instance: UserBehavior = UserBehavior()

        fun getInstance() = instance

        // The Java Rx consumers and mappers of this package (TokenCallbackConsumer, LoginResponseMapper, ...) hand each value
        // to the Kotlin lambda they wrap through these.
        @JvmStatic fun consumeRefreshTokenError(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeCheckTokenResult(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeLoginError(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeLoginOutError(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeDestroyAccountError(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeSendSmsCodeResult(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeBindError(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeReloadUserInfoResult(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeRefreshTokenResult(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeBindResult(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeCheckTokenError(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeLoginResult(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeLoginOutResult(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeReloadUserInfoError(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeDestroyAccountResult(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        @JvmStatic fun consumeSendSmsCodeError(value: Any?, handler: Function1<Any?, Any?>) { handler(value) }
        /**
         * Unlike the consume functions, which drop the handler's return value, the two map
         * functions return the mapper's result so a Java mapper can pass it down the stream.
         */
        @JvmStatic fun mapLoginResponse(value: Any?, mapper: Function1<Any?, Any?>): Any? = mapper(value)
        @JvmStatic fun mapBindResponse(value: Any?, mapper: Function1<Any?, Any?>): Any? = mapper(value)
    }

    /**
     * Can be called again; each later login or bind request copies whatever value was set last.
     */
    fun initOcpaTransParam(ocpaTransParam: Any) {
        mOcpaTransParam = ocpaTransParam
    }


    /**
     * Ends one login or bind: the stored callback is notified at most once because it is cleared
     * afterwards. The default code 0 and empty message are used only by the success call.
     */
    private fun callbackLoginResult(succeed: Boolean, code: Int = 0, message: String? = "") {
        if (succeed) {
            loginCb?.onSuccess()
        } else {
            loginCb?.onFail(code, message)
        }

        loginCb = null
        state = LoginState.IDLE
    }

    @SuppressLint("CheckResult")
    private fun login(request: Observable<ResponseBaseBean<LoginResponseBean>>) {
        // The request and the flatMap both run on I/O threads; only the final subscriber moves to
        // the main thread.
        request.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { resp ->
                val resInfo = resp.respCommon;
                // A missing respCommon counts as failure. The thrown NetworkException carries ret,
                // or -1, and msg, or an empty string, and the user info fetch is skipped; for
                // example ret 5 with msg "bad code" reaches the error handler as code 5.
                if (resInfo != null && resInfo.ret == 0) {
                    // ret is 0 here, so processLoginResult takes its success branch and hands the
                    // response to User before the user info request is built.
                    processLoginResult(resp)
                    return@flatMap CloudCenter.getUserInfo()
                } else {
                    throw NetworkException.of(resInfo?.ret ?: -1, resInfo?.msg ?: "")
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ userInfoBean ->
                val succeed = userInfoBean.respCommon?.ret == 0
                // For each ret value processUserInfoResult reports through callbackLoginResult,
                // which resets state to IDLE, so SUCCESS set here does not last past that call.
                if (succeed) state = LoginState.SUCCESS
                Log.d(TAG, "[bindImpl] fetch vip info succeed")
                processUserInfoResult(userInfoBean)
                // Runs after loginCb has already been notified and cleared, and only when the
                // user info came back.
                if (succeed) User.instance.onLoginSuccess()
            }) { e ->
                state = LoginState.FAIL
                Log.e(TAG, "bind account error occur, errMsg: ${e.message}")
                // Server rejections thrown in flatMap keep their ret; any other error, such as a
                // transport failure, is reported as -1.
                val code =
                    if (e is NetworkException) {
                        e.code
                    } else {
                        -1
                    }
                callbackLoginResult(false, code, e.message)
            }

        // Set after subscribe returns; results are posted to the main thread, so when this is
        // called from the main thread no result handler can run before this line.
        state = LoginState.LOGINING
    }

    @SuppressLint("CheckResult")
    private fun loginBind(request: Observable<ResponseBaseBean<LoginResponseBean>>) {
        // Same chain as login; the only difference is that a successful user info fetch ends with
        // User.onBindSuccess instead of onLoginSuccess.
        request.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { resp ->
                val resInfo = resp.respCommon;
                if (resInfo != null && resInfo.ret == 0) {
                    processLoginResult(resp)
                    return@flatMap CloudCenter.getUserInfo()
                } else {
                    throw NetworkException.of(resInfo?.ret ?: -1, resInfo?.msg ?: "")
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ userInfoBean ->
                val succeed = userInfoBean.respCommon?.ret == 0
                if (succeed) state = LoginState.SUCCESS
                Log.d(TAG, "[bindImpl] fetch vip info succeed")
                processUserInfoResult(userInfoBean)
                if (succeed) User.instance.onBindSuccess()
            }) { e ->
                state = LoginState.FAIL
                Log.e(TAG, "bind account error occur, errMsg: ${e.message}")
                val code =
                    if (e is NetworkException) {
                        e.code
                    } else {
                        -1
                    }
                callbackLoginResult(false, code, e.message)
            }

        state = LoginState.LOGINING

    }

    @SuppressLint("CheckResult")
    private fun fastLogin() {
    }

    /**
     * Runs inside flatMap on an I/O thread, so User.onLogin is called off the main thread.
     */
    private fun processLoginResult(resp: ResponseBaseBean<LoginResponseBean>) {
        val ret = resp.respCommon?.ret ?: -1
        if (ret == 0) {
            Log.d(TAG, "fetch vip info succeed")
            User.instance.onLogin(resp)
        } else {
            Log.e(TAG, "failed to fetch vip info: $ret, ${resp.respCommon?.msg}")
        }
    }

    private fun processUserInfoResult(resp: ResponseBaseBean<UserInfoResponseBean>) {
        // Every branch ends in callbackLoginResult, so the stored callback fires once; only ret 0
        // also stores the parsed user info.
        when (resp.respCommon?.ret) {
            0 -> {
                //登录成功
                User.instance.parseUserInfoFromResp(resp)
                callbackLoginResult(true)
            }
            //token过期
            LoginAPI.ErrorCode.TOKEN_EXPIRED -> {
                // An expired token also clears the local session before failure is reported,
                // whereas ACCOUNT_DESTROYED reports failure without logging out.
                User.instance.onLogout()
                callbackLoginResult(false, LoginAPI.ErrorCode.TOKEN_EXPIRED, "token expired")
                loginCb = null
            }
            // 注销状态
            LoginAPI.ErrorCode.ACCOUNT_DESTROYED -> {
                callbackLoginResult(false, LoginAPI.ErrorCode.ACCOUNT_DESTROYED, "account destroyed")
            }
            //登录失败
            else -> {
                callbackLoginResult(
                    false,
                    resp.respCommon!!.ret,
                    resp.respCommon!!.msg
                )
            }
        }
    }

    @SuppressLint("CheckResult")
    fun checkToken(callback: UserCallback) {
        // Uses the caller's callback, not loginCb, so it can run alongside a pending login without
        // affecting it.
        CloudCenter.checkToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (null != resp.respCommon && resp.respCommon?.ret == 0) {
                    callback.onSuccess()
                } else {
                    // Any server answer other than 0, including a missing respCommon reported as
                    // -1, logs the user out locally; a thrown error only reports failure and keeps
                    // the session.
                    User.instance.onLogout()
                    callback.onFail(resp.respCommon?.ret ?: -1, resp.respCommon?.msg)
                }
            }) { e ->
                Log.e(TAG, "failed to checkToken")
                callback.onFail(-1, e.message)
            }
    }


    @SuppressLint("CheckResult")
    fun destroyAccount(callback: UserCallback?) {
        CloudCenter.destroyAccount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (null != resp.respCommon && resp.respCommon?.ret == 0) {
                    // onLogout gets true here and in loginOut, but is called without it after a
                    // failed token check or an expired token during login.
                    User.instance.onLogout(true)
                    callback?.onSuccess()
                } else {
                    callback?.onFail(resp.respCommon?.ret ?: -1, resp.respCommon?.msg)
                }
            }) { e ->
                Log.e(TAG, "failed to checkToken")
                callback?.onFail(-1, e.message)
            }
    }

    @SuppressLint("CheckResult")
    fun loginDevice(oaid: String, androidid: String, callback: UserCallback?) {
        // Stored before the request is subscribed so the asynchronous result finds it.
        loginCb = callback
        val bean = LoginDeviceRequestBean()
        bean.setOaid(oaid)
        bean.setAndroidId(androidid)
        // Reads the lateinit value through the singleton; this throws if initOcpaTransParam has
        // not run.
        bean.payload = instance.ocpaTransParam
        login(CloudCenter.loginDevice(bean))

    }


    @SuppressLint("CheckResult")
    fun loginOut(callback: UserCallback?) {
        CloudCenter.loginOut()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (null != resp.respCommon && (resp.respCommon
                        ?.ret == 0 || resp.respCommon?.ret == LoginAPI.ErrorCode.OFFLINE_TOKEN || resp.respCommon?.ret == LoginAPI.ErrorCode.TOKEN_EXPIRED)
                ) {
                    // ret 0, OFFLINE_TOKEN and TOKEN_EXPIRED all count as logged out: the local
                    // session is cleared and success reported, while any other ret leaves the
                    // session in place.
                    User.instance.onLogout(true)
                    callback?.onSuccess()
                } else {
                    callback?.onFail(resp.respCommon?.ret ?: -1, resp.respCommon?.msg)
                }
            }) { e ->
                Log.e(TAG, "failed to checkToken")
                callback?.onFail(-1, e.message)
            }
    }

    /**
     * 验证码登录/绑定
     */
    @SuppressLint("CheckResult")
    fun loginPhoneCode(
        mobile: String,
        code: String,
        callback: UserCallback?,
        isAccountBind: Boolean
    ) {
        loginCb = callback
        val bean = LoginPhoneRequestBean();
        bean.mobile = mobile
        bean.code = code
        bean.payload = instance.ocpaTransParam;

        // isAccountBind only picks the endpoint and the closing User hook; both paths share
        // loginCb and state.
        if (isAccountBind) {
            loginBind(CloudCenter.bindPhoneCode(bean))
        } else {
            login(CloudCenter.loginPhoneCode(bean))
        }
    }

    /**
     * 运营商登录/绑定
     */
    fun loginRichAuth(
        token: String,
        carrier: String,
        callback: UserCallback?,
        isAccountBind: Boolean
    ) {
        loginCb = callback
        val bean = LoginRichAuthRequestBean();
        bean.token = token
        bean.carrier = carrier;
        bean.payload = instance.ocpaTransParam

        if (isAccountBind) {
            loginBind(CloudCenter.bindRichAuth(bean))
        } else {
            login(CloudCenter.loginRichAuth(bean))
        }
    }

    /**
     * 微信登录
     */
    fun loginWX(authCode: String, callback: UserCallback?) {
        loginCb = callback
        val bean = LoginWXRequestBean();
        bean.wxCode = authCode
        bean.payload = instance.ocpaTransParam

        // WeChat login has no bind variant and always goes through login.
        login(CloudCenter.loginWx(bean))
    }

    @SuppressLint("CheckResult")
    fun refreshToken(callback: UserCallback) {
        val bean = RefreshTokenReqBean()
        // With no stored user info or no refresh token, an empty string is sent and the server's
        // answer decides the result.
        bean.refreshToken = User.instance.getUserInfo()?.refreshToken ?: ""
        CloudCenter.refreshToken(bean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (null != resp.respCommon && resp.respCommon?.ret == 0) {
                    // Only ret 0 updates the stored tokens; a failure leaves them and the session
                    // unchanged.
                    User.instance.refreshToken(resp)
                    callback.onSuccess()
                } else {
                    callback.onFail(resp.respCommon?.ret ?: -1, resp.respCommon?.msg)
                }
            }) { e ->
                Log.e(TAG, "failed to checkToken")
                callback.onFail(-1, e.message)
            }
    }

    @SuppressLint("CheckResult")
    fun reloadUserInfo(callback: UserCallback?) {
        // Unlike checkToken, a non-zero ret here only reports failure and does not log the user
        // out.
        CloudCenter.getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (null != resp.respCommon && resp.respCommon?.ret == 0) {
                    // Only the user info is taken: a login still pending keeps its callback for
                    // its own result.
                    User.instance.parseUserInfoFromResp(resp)
                    callback?.onSuccess()
                } else {
                    callback?.onFail(resp.respCommon?.ret ?: -1, resp.respCommon?.msg)
                }
            }) { e ->
                callback?.onFail(-1, e.message)
            }
    }

    @SuppressLint("CheckResult")
    fun sendSMSCode(
        mobile: String,
        callback: UserCallback?,
        isAccountBind: Boolean
    ) {
        // The second argument is the literal "bind" or "login", chosen by isAccountBind, the same
        // flag loginPhoneCode uses to choose between bind and login.
        val bean = SendSMSCodeReqBean(
            mobile,
            if (isAccountBind) {
                "bind"
            } else {
                "login"
            }
        )
        // There is no subscribeOn here, so the subscription is made on the calling thread unless
        // the Observable from CloudCenter sets its own scheduler; results still arrive on the main
        // thread.
        CloudCenter.sendSMSCode(bean)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (null != resp.respCommon && resp.respCommon?.ret == 0) {
                    callback?.onSuccess()
                } else {
                    callback?.onFail(resp.respCommon?.ret ?: -1, resp.respCommon?.msg)
                }
            }) { e ->
                callback?.onFail(-1, e.message)
            }
    }
}
