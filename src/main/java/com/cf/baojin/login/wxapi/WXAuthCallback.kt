/*
 * Outcome of a WeChat login begun by WXApi.sendAuthReq: success, or an error code and message.
 */
package com.cf.baojin.login.wxapi

interface WXAuthCallback {
    fun onSuccess()
    fun onFail(errCode: Int, errMsg: String)
}
