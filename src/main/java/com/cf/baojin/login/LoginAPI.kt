/*
 * Exposes the login SDK to the host app as one singleton facade, and most methods hand the real
 * work to the User and UserBehavior singletons. init stores the host configuration and callback in
 * LoginAppProxy, sets up LocalKV storage, and then starts the one-key auth setup through
 * RichAuthHelp. Each login method that takes ocpaTransParam passes it to UserBehavior before it
 * sends its request. Every request method wraps the caller's optional UserCallback in an anonymous
 * UserCallback that passes the result through unchanged, so a null callback silently drops the
 * outcome.
 */
package com.cf.baojin.login

import android.annotation.SuppressLint
import android.app.Application
import com.cf.baojin.login.model.UserInfo
import com.cf.baojin.login.observer.UserCallback
import com.cf.baojin.login.observer.UserStateObserver
import com.cf.baojin.login.proxy.LoginAppProxy
import com.cf.baojin.login.proxy.interfaces.ILoginCallBack
import com.cf.baojin.login.storage.LocalKV
import com.cf.baojin.login.ui.RichAuthHelp
import com.cf.baojin.login.user.User
import com.cf.baojin.login.user.UserBehavior
import com.cf.baojin.login.wxapi.WXApi
import com.cf.baojin.login.wxapi.WXAuthCallback
import com.rich.oauth.callback.InitCallback

/**
 * 登录第三方对外提供的API类,所有方法回调结果均为UserCallback，返回的code请参照ErrorCode
 * */
object LoginAPI {
    /**
     * SUCCESS and FAILED are generic values; the other codes are grouped by their leading digits,
     * with each Chinese tag naming the server-side case the code stands for.
     */
    object ErrorCode{
        const val SUCCESS = 0
        const val FAILED = -1
        const val AUTHOR_ERR                = 5510002                    //授权失败
        const val OFFLINE_TOKEN             = 5510003                    //异地登录

        const val TOKEN_EXPIRED             = 4001002                    //token过期
        const val TOKEN_UID_EMPTY           = 4001004                    //token或uid为空

        const val SEND_CODE_OVERTIME        = 4552002                    //验证码已过期
        const val SEND_CODE_ERROR           = 4552003                    //验证码错误
        const val SEND_CODE_OFTEN           = 4552004                    //获取验证码太频繁

        const val ACCOUNT_BIND_PHONE_ERR    = 5511010                   //手机号已经绑定账号
        const val ACCOUNT_BIND_PHONE_ERR_NEW = 5512002
        const val ACCOUNT_BIND_DEVICE_ERR   = 5511007                   //设备已经绑定账号
        const val ACCOUNT_DESTROYED         = 6103501                    //账号已注销
    }

    //判断用户是否登录成功
    fun isLogin() : Boolean{
        // A stored user counts as logged in only if it also has a non-empty uid and a non-empty
        // token, so a user object with an empty uid makes this return false.
        val userInfo = User.getInstance().getUserInfo()
        return userInfo != null && userInfo.uid != "" && userInfo.token != ""
    }

    //获取登录用户的信息
    fun getUserInfo() : UserInfo? = User.getInstance().getUserInfo()

    //注册用户状态监听器
    fun addUserStateObserver(observer: UserStateObserver) {
        // Registration is kept by the User singleton rather than by this object, so observers
        // added here are shared with every other caller of User.
        User.getInstance().addStateObserver(observer)
    }

    //移除用户状态监听器
    fun removeUserStateObserver(observer: UserStateObserver) {
        User.getInstance().removeStateObserver(observer)
    }

    /**
     *  登录SDK初始化
     * */
    fun init(
        application: Application,
        hostUrl: String,
        wxAppID : String,
        secret: String,
        appID: String,
        version: String,
        channel: String,
        tencentSdkAppid: String,
        loginCallBack: ILoginCallBack,
        isDebug: Boolean = false) {
        // All configuration is written to LoginAppProxy before LocalKV and RichAuthHelp are
        // initialized, so those steps run after the proxy already holds the host's settings.
        LoginAppProxy.setDebug(isDebug)
        LoginAppProxy.setAppID(appID)
        LoginAppProxy.setSecret(secret)
        LoginAppProxy.setHostUrl(hostUrl)
        LoginAppProxy.setWxId(wxAppID)
        LoginAppProxy.setAppVersion(version)
        LoginAppProxy.setAppChannel(channel)
        LoginAppProxy.setWxId(wxAppID)
        LoginAppProxy.setTencentSdkAppid(tencentSdkAppid)
        // The application context is stored instead of the Application argument itself, so the
        // proxy keeps a context that lives for the whole process.
        LoginAppProxy.context = application.applicationContext
        // The same ILoginCallBack is also passed to initRichAuth below, so one object receives
        // both the stored callbacks and the one-key init result.
        LoginAppProxy.callBack = loginCallBack
        /*
        * 初始化本地存储
        * */
        LocalKV.init(application.applicationContext)
        // This step runs after LocalKV.init, so storage is ready before the one-key auth setup
        // starts.
        initRichAuth(application,loginCallBack)
    }

    /**
     * The caller learns of setup only through onOneKeyInitSuccess; the failure override forwards
     * nothing, so a failed setup gives no signal through this callback.
     */
    fun initRichAuth(application: Application,loginCallBack: ILoginCallBack){
        RichAuthHelp.getInstance().initRichAuth(application, object :InitCallback{
            override fun onInitSuccess() {
                loginCallBack?.onOneKeyInitSuccess()
            }
            override fun onInitFailure(result: String?) {

            }
        })
    }

    /**
     * 手机号验证码登录
     * */
    @SuppressLint("CheckResult")
    fun loginPhoneCode(mobile: String,
                       code: String,
                       callback: UserCallback?,
                       ocpaTransParam : Any,
                       isAccountBind : Boolean = false) {
        // The transfer parameter is handed to UserBehavior before the login request starts;
        // loginWX, loginRichAuth and loginDevice follow the same order.
        UserBehavior.getInstance().initOcpaTransParam(ocpaTransParam)
        // isAccountBind is passed as the last argument to UserBehavior; the wrapper passes errCode
        // and errMsg through unchanged.
        UserBehavior.getInstance().loginPhoneCode(mobile,code,object :
            UserCallback {

            override fun onFail(errCode: Int, errMsg: String?) {
                callback?.onFail(errCode, errMsg)
            }

            override fun onSuccess() {
                callback?.onSuccess()
            }

        },isAccountBind)
    }

    /**
     * 发送短信验证码
     * */
    fun sendSMSCode(mobile: String, callback: UserCallback?,isAccountBind : Boolean = false) {
        // Unlike the login methods, sending a code sets no transfer parameter and only passes
        // isAccountBind through.
        UserBehavior.getInstance().sendSMSCode(mobile,object : UserCallback {
            override fun onFail(errCode: Int, errMsg: String?) {
                callback?.onFail(errCode, errMsg)
            }

            override fun onSuccess() {
                callback?.onSuccess()
            }

        },isAccountBind)
    }

    /**
     * 微信登录
     * */
    fun loginWX(callback: UserCallback?,ocpaTransParam: Any) {
        UserBehavior.getInstance().initOcpaTransParam(ocpaTransParam)
        // The result here comes from WXApi rather than UserBehavior, and its non-null errMsg is
        // passed to a UserCallback whose onFail accepts null.
        WXApi.getInstance().sendAuthReq(object : WXAuthCallback {
            override fun onSuccess() {
                callback?.onSuccess()
            }

            override fun onFail(errCode: Int, errMsg: String) {
                callback?.onFail(errCode, errMsg)
            }
        })
    }

    /**
     * 一键登录
     */
    fun loginRichAuth(token:String,carrier:String,callback: UserCallback?,ocpaTransParam: Any,isAccountBind : Boolean = false) {
        UserBehavior.getInstance().initOcpaTransParam(ocpaTransParam)
        // The token and carrier from the one-key auth flow are passed to UserBehavior unchanged,
        // together with isAccountBind.
        UserBehavior.getInstance().loginRichAuth(token, carrier, object : UserCallback {
            override fun onFail(errCode: Int, errMsg: String?) {
                callback?.onFail(errCode, errMsg)
            }
            override fun onSuccess() {
                callback?.onSuccess()
            }
        },isAccountBind)
    }
    /**
     * 刷新用户数据
     */
    @SuppressLint("CheckResult")
    fun  refreshUserInfo(callback: UserCallback?) {
        // reloadUserInfo performs the refresh, and this method only relays its success or failure.
        UserBehavior.getInstance().reloadUserInfo(object : UserCallback {
            override fun onFail(errCode: Int, errMsg: String?) {
                callback?.onFail(errCode, errMsg)
            }
            override fun onSuccess() {
                callback?.onSuccess()
            }

        })
    }

    /**
     * 登出
     * */
    fun loginOut(callback: UserCallback?) {
        // Logout runs through UserBehavior, and its result reaches the caller unchanged.
        UserBehavior.getInstance().loginOut(object : UserCallback {
            override fun onFail(errCode: Int, errMsg: String?) {
                callback?.onFail(errCode, errMsg)
            }
            override fun onSuccess() {
                callback?.onSuccess()
            }

        })
    }

    /**
     * SDK登录设备首登
     * */
    fun loginDevice(oaid: String, androidId: String, callback: UserCallback?,ocpaTransParam: Any) {
        UserBehavior.getInstance().initOcpaTransParam(ocpaTransParam)
        // The oaid and androidId strings are passed to UserBehavior as given; nothing checks them
        // here.
        UserBehavior.getInstance().loginDevice(oaid,androidId,object : UserCallback {

            override fun onFail(errCode: Int, errMsg: String?) {
                callback?.onFail(errCode, errMsg)
            }

            override fun onSuccess() {
                callback?.onSuccess()
            }

        })
    }

    //token校验
    fun checkToken(callback: UserCallback?) {
        // The token check runs in UserBehavior, so the codes seen in onFail are whatever it
        // reports, such as the values listed in ErrorCode.
        UserBehavior.getInstance().checkToken( object : UserCallback {
            override fun onFail(errCode: Int, errMsg: String?) {
                callback?.onFail(errCode, errMsg)
            }

            override fun onSuccess() {
                callback?.onSuccess()
            }

        })
    }

    //刷新token
    fun refreshToken(callback: UserCallback?) {
        // Token refresh is delegated in the same way, and the result is passed through without any
        // retry here.
        UserBehavior.getInstance().refreshToken(object : UserCallback {
            override fun onFail(errCode: Int, errMsg: String?) {
                callback?.onFail(errCode, errMsg)
            }

            override fun onSuccess() {
                callback?.onSuccess()
            }

        })
     }

    //用户注销
    fun destroyAccount(callback: UserCallback?) {
        // Account deletion goes through UserBehavior, and this method only relays its result.
        UserBehavior.getInstance().destroyAccount(object : UserCallback {
            override fun onFail(errCode: Int, errMsg: String?) {
                callback?.onFail(errCode, errMsg)
            }

            override fun onSuccess() {
                callback?.onSuccess()
            }

        })
    }
}
