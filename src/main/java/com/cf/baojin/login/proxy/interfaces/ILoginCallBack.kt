/*
 * Lets the login module hand work back to its host: reporting page actions, login results, binds
 * and logouts, opening web pages, and showing the agreement dialog, whose answer returns through
 * ILoginPrivacyDlgCallback. The nested enums supply the numeric ids used in reports.
 */
package com.cf.baojin.login.proxy.interfaces

import android.content.Context

interface ILoginCallBack {

    /**
     * 登录页面功能操作上报
     */
    fun reportLoginAct(act: LoginPageAct)

    fun startWebActivity(context: Context, url: String, title: String)

    fun onOneKeyInitSuccess()

    fun reportLogin(uid: String)

    fun reportBind(uid: String)

    /**
     * Kotlin callers may omit loginfrom, which then passes 0; Java callers must pass all four
     * arguments, since the default is not visible to them.
     */
    fun reportLoginResult(
        type: LoginType,
        result: LoginResult,
        reason: String?,
        loginfrom: Int = 0
    )

    fun reportLogOut()

    fun showLoginAgreementDialog(
        context: Context,
        callback: ILoginPrivacyDlgCallback
    )

    /**
     * The ids do not follow declaration order (1, 9, 11, 4, and so on), so report id rather than
     * ordinal.
     */
    enum class LoginPageAct(val id: Int) {
        //基于短信验证码登录页面展示
        SMS_PAGE_SHOW(1),

        //发送验证码
        SMS_SEND_CAPTCHA(9),

        //登录次数
        SMS_LOGIN(11),


        //用户勾选协议
        AGREE_PROTOCOL(4),

        //用户点击登录按钮，底部弹框展示
        SHOW_PROTOCOL_DIALOG(5),

        //用户同意登录协议，底部弹框展示
        DIALOG_AGREE(6),

        //用户拒绝登录协议，底部弹框展示
        DIALOG_REFUSE(7),

        // 本机号码认证页面展示
        PAGE_ONE_KEY_SHOW(10),

        //用户点击其他登录方式
        OTHER_WAY_LOGIN(2),

        //用户点击本机号码认证
        PHONE_ONE_KEY_LOGIN(3),
    }

    enum class LoginType(val id: Int) {
        //验证码登录
        SMS(1),

        //本机号码认证
        PHONE_ONE_KEY(2)
    }

    enum class LoginResult(val id: Int) {
        VIEW_SHOW(1),
        SUCCESS(2), FAILURE(3)
    }
}
