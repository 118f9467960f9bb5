/*
 * Connects the login SDK's ILoginCallBack to app code. The agreement dialog goes to WelcomeDialog
 * and web pages go to WebViewActivity. Page actions, results, binds, logins and logouts are passed
 * to DataRptWrapper for reporting. getInstance returns the one object held by InstanceHelper.
 */
package com.cf.chateva.rpt

import android.content.Context
import com.cf.baojin.login.proxy.interfaces.ILoginCallBack
import com.cf.baojin.login.proxy.interfaces.ILoginPrivacyDlgCallback
import com.cf.chateva.module.login.LoginSdkWrapper
import com.cf.chateva.module.webview.WebViewActivity
import com.cf.chateva.module.welcome.WelcomeDialog

class LoginCallBackImpl : ILoginCallBack {

    companion object {
        fun getInstance(): LoginCallBackImpl {
            // Returns the same object on every call, because InstanceHelper builds it once, when
            // that object is first accessed.
            return InstanceHelper.sSingle;

        }
    }

    override fun showLoginAgreementDialog(context: Context, callback: ILoginPrivacyDlgCallback) {
        // The dialog's Boolean result goes unchanged to callback.onResult.
        WelcomeDialog.showLoginAgreementDialog(context) { result: Boolean ->
            callback.onResult(
                result
            )
        }
    }

    override fun startWebActivity(context: Context, url: String, title: String) {
        WebViewActivity.startWebActivity(context, url, title)
    }

    override fun reportLoginAct(act: ILoginCallBack.LoginPageAct) {
        DataRptWrapper.reportLoginAct(act)
    }

    override fun reportLoginResult(
        type: ILoginCallBack.LoginType, result: ILoginCallBack.LoginResult,
        reason: String?, loginfrom: Int
    ) {
        DataRptWrapper.reportLoginResult(type, result, reason, loginfrom)
    }

    override fun reportBind( uid: String) {
        // Both reportBind and reportLogin call DataRptWrapper.login with the uid, so a bind is
        // reported the same way as a login.
        DataRptWrapper.login(uid);
    }

    override fun reportLogOut() {
        DataRptWrapper.logout()
    }

    override fun onOneKeyInitSuccess() {
        // Runs right after one-key init succeeds, passing null.
        LoginSdkWrapper.preOneKeyLogin(null)
    }

    override fun reportLogin(uid: String) {
        DataRptWrapper.login(uid)
    }

    object InstanceHelper {
        val sSingle: LoginCallBackImpl = LoginCallBackImpl()
    }
}
