/*
 * Sends the app's login and account-binding entry points into the LoginUi SDK. Each entry point
 * first picks a host activity: the one passed in, or else the top activity from
 * GlobalActivityManager. If there is neither, it returns and does nothing. Every launcher sets up
 * the SDK through initCommonParam with the same two privacy URLs, OCPA client extra and shared
 * LoginCallBackImpl. They differ only in fromAccountBind and in which SDK screen they start.
 * Binding can be put behind a confirmation dialog: startLoginBindCheck shows it and starts the
 * bind flow only when the user confirms.
 */
package com.cf.chateva.module.login

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.baojin.framework.extensions.getDp
import com.cf.baojin.login.LoginUi
import com.cf.chateva.AweApplication
import com.cf.chateva.R
import com.cf.chateva.dialog.ActionType
import com.cf.chateva.dialog.CommonDialog
import com.cf.chateva.dialog.DlgStyle
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.rpt.LoginCallBackImpl
import com.cf.chateva.rpt.OcpaParamMaker
import com.cf.chateva.util.GlobalActivityManager

class LoginSdkWrapper {
    companion object {

        /**
         * 获取绑定提示dialog
         */

        private
        /**
         * Inflates with a null parent, so the layout is built on its own and the dialog builder
         * attaches it later.
         */
        fun getContentView(context: Context) : View = LayoutInflater.from(context).inflate(R.layout.dialog_content_message, null, false).apply {
            findViewById<TextView>(R.id.dlg_content_message).apply {
                text = context.getString(R.string.account_bind_tip)
                // LinkMovementMethod makes any links in the bind tip string clickable, and the
                // transparent highlight colour hides the tap highlight on them.
                movementMethod = LinkMovementMethod.getInstance()
                setHighlightColor(context.resources.getColor(android.R.color.transparent))
            }
        }

        /**
         * 显示绑定提醒的dialog
         */

        private
        /**
         * The callback is only called from the positive action and always with true. Closing the
         * dialog reports CANCEL but never calls the callback, so callers get no signal on cancel.
         */
        fun showLoginBindDlg(context: Context, callback:(confirm: Boolean) -> Unit) {
            // The SHOW event is reported before the dialog is built, so it is sent even if
            // building or showing fails.
            DataRptWrapper.reportAccountBindAct(DataRptWrapper.AccountBindAct.SHOW)

            CommonDialog.CustomBuilder(context)
                .setTitle(R.string.account_bind)
                .setContentView(getContentView(context))
                .setCanceledOnTouchOutside(false)
                .setCancelable(true)
                .setStyle(DlgStyle.LOGIN_BIND_MSG)
                .addAction(context.getString(R.string.account_bind_confirm), ActionType.POSITIVE) {
                    DataRptWrapper.reportAccountBindAct(DataRptWrapper.AccountBindAct.CONFIRM_BIND)
                    // Dismisses before running the callback, so the dialog is already closing when
                    // the bind activity starts.
                    it.dismiss()
                    callback(true)
                }
                .setCloseListener {
                    DataRptWrapper.reportAccountBindAct(DataRptWrapper.AccountBindAct.CANCEL)
                }
                .setTopMargin(180.getDp().toInt()).create().show()
        }

        /**
         * 预取一键登录
         */

        fun preOneKeyLogin(activity: Activity? = null, loginFrom: Int = DataRptWrapper.AppFrom.APP_FROM_USER.from) {
            // Falls back to the current top activity when no caller activity is given; with no
            // activity at all the call is silently dropped.
            var src: Activity? = activity
            if (null == src) {
                src = GlobalActivityManager.getTopActivity()
                if (null == src) {
                    return
                }
            }

            // Unlike the other launchers, this passes an extra true as the last argument to
            // startOneKeyLoginActivity.
            LoginUi.initCommonParam("https://www.app-vendor.example/privacy/license.html",
                "https://www.app-vendor.example/privacy/privacy.html",
                OcpaParamMaker.makeOcpaClientExtra(),
                LoginCallBackImpl.getInstance(),
                fromAccountBind = false,
                loginFrom = loginFrom
            ).startOneKeyLoginActivity(AweApplication.getInstance(), src, "", true)
        }

        /**
         * 调起登录
         */

        fun startLoginActivity(activity: Activity? = null, phoneNum: String = "", loginFrom: Int = DataRptWrapper.AppFrom.APP_FROM_USER.from) {
            var src: Activity? = activity
            if (null == src) {
                src = GlobalActivityManager.getTopActivity()
                if (null == src) {
                    return
                }
            }

            LoginUi.initCommonParam("https://www.app-vendor.example/privacy/license.html",
                "https://www.app-vendor.example/privacy/privacy.html",
                OcpaParamMaker.makeOcpaClientExtra(),
                LoginCallBackImpl.getInstance(),
                fromAccountBind = false,
                loginFrom = loginFrom
            ).run {
                // An empty phoneNum (the default) chooses one-key login; any non-empty string
                // opens the phone-login screen with that number passed in.
                if (phoneNum.length == 0) {
                    startOneKeyLoginActivity(AweApplication.getInstance(), src, "")
                } else {
                    startPhoneLoginActivity(src, "", phoneNum)
                }
            }
        }

        /**
         * 调起绑定
         */

        fun startLoginBindActivity(activity: Activity? = null, phoneNum: String = "", loginFrom: Int = DataRptWrapper.AppFrom.APP_FROM_USER.from) {
            var src: Activity? = activity
            if (null == src) {
                src = GlobalActivityManager.getTopActivity()
                if (null == src) {
                    return
                }
            }

            // Same setup as startLoginActivity except fromAccountBind = true, which marks the SDK
            // flow as an account bind.
            LoginUi.initCommonParam("https://www.app-vendor.example/privacy/license.html",
                "https://www.app-vendor.example/privacy/privacy.html",
                OcpaParamMaker.makeOcpaClientExtra(),
                LoginCallBackImpl.getInstance(),
                fromAccountBind = true,
                loginFrom = loginFrom
            ).run {
                if (phoneNum.length == 0) {
                    startOneKeyLoginActivity(AweApplication.getInstance(), src, "")
                } else {
                    startPhoneLoginActivity(src, "", phoneNum)
                }
            }
        }

        /**
         * 展示绑定提示
         */
        fun startLoginBindCheck(activity: Activity? = null) {
            var src: Activity? = activity
            if (null == src) {
                src = GlobalActivityManager.getTopActivity()
                if (null == src) {
                    return
                }
            }

            // src is non-null here, since the null case returned above.
            showLoginBindDlg(src, callback = {
                if (it) {
                    // Called with only the activity, so the default empty phoneNum picks one-key
                    // bind and loginFrom stays APP_FROM_USER.
                    startLoginBindActivity(src)
                }
            })
        }

    }
}
