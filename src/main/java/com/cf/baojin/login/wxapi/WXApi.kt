package com.cf.baojin.login.wxapi

import com.cf.baojin.login.observer.UserCallback
import com.cf.baojin.login.proxy.LoginAppProxy
import com.cf.baojin.login.user.UserBehavior
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat login: asks WeChat for an auth code (SendAuth) and, when WXAPIEventDelegate hands the answer back, logs in
 * with the code through UserBehavior.loginWX.
 */
class WXApi private constructor() {
    private var api: IWXAPI? = null
    private var callback: WXAuthCallback? = null

    companion object {
        const val ERR_WX_NOT_INSTALLED = 1000
        private val sInstance = WXApi()

        @JvmStatic
        fun getInstance() = sInstance
    }

    private fun api(): IWXAPI = api ?: WXAPIFactory.createWXAPI(LoginAppProxy.context, LoginAppProxy.getWxId(), true)
        .also { it.registerApp(LoginAppProxy.getWxId()); api = it }

    fun sendAuthReq(cb: WXAuthCallback) {
        val wx = api()
        if (!wx.isWXAppInstalled) {
            cb.onFail(ERR_WX_NOT_INSTALLED, "微信未安装")
            return
        }
        callback = cb
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "login"
        if (!wx.sendReq(req)) {
            callback = null
            cb.onFail(-1, "微信授权请求失败")
        }
    }

    /** WeChat's answer to the auth request: a code logs in, anything else fails the pending login. */
    fun onAuthResp(resp: SendAuth.Resp) {
        val cb = callback
        callback = null
        if (resp.errCode != 0 || resp.code.isNullOrEmpty()) {
            cb?.onFail(resp.errCode, resp.errStr ?: "")
            return
        }
        UserBehavior.instance.loginWX(resp.code, object : UserCallback {
            override fun onSuccess() {
                cb?.onSuccess()
            }

            override fun onFail(errCode: Int, errMsg: String?) {
                cb?.onFail(errCode, errMsg ?: "")
            }
        })
    }
}
