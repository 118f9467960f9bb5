/*
 * Adds login success and failure notices to the pre-login callback.
 */
package com.cf.baojin.login.ui

import com.rich.oauth.callback.PreLoginCallback

/**
 * 瑞奇认证回调
 */
interface RichAuthCallback : PreLoginCallback {
    fun onLoginSuccess()
    fun onLoginFailed()
}
