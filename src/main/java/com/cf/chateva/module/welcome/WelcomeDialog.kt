/*
 * Builds three modal consent dialogs on the shared CommonDialog builder and opens the user
 * agreement and privacy policy pages in WebViewActivity. Each dialog inflates its own content
 * view, turns off back-press and outside-touch cancelling so only its buttons close it, and
 * reports the user's choice through a Boolean callback. Two of the content views show linked text
 * from PrivacyAgreement through LinkMovementMethod. The login view instead attaches click
 * listeners to two separate TextViews. Everything sits in the companion object, so callers need no
 * instance.
 */
package com.cf.chateva.module.welcome

import android.annotation.SuppressLint
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cf.baojin.login.ui.SwitchClickListenerF
import com.cf.baojin.login.ui.SwitchClickListenerG
import com.cf.chateva.R
import com.cf.chateva.dialog.ActionType
import com.cf.chateva.dialog.CommonDialog
import com.cf.chateva.dialog.DlgStyle
import com.cf.chateva.module.webview.WebViewActivity

class WelcomeDialog {

    companion object {

        /**
         * 隐私协议
         */
        private fun getContentView(context: Context): View {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_privacy_agreement, null, false)
            val contentView = view.findViewById<TextView>(R.id.tv_privacy_agreement)
            val privacyAgreement = context.getString(R.string.main_read_privacy_agreement1)
            // PrivacyAgreement builds the displayed text from the raw string; any clickable spans
            // in it respond to taps only because of the movement method set on the next line.
            contentView.text = PrivacyAgreement.getPrivacyUserAgreement(context, privacyAgreement)
            contentView.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight stops the TextView from painting a colored background over a
            // link while it is pressed.
            contentView.highlightColor = context.resources.getColor(android.R.color.transparent)
            return view
        }

        /**
         * 登录页的隐私
         * @param context Context
         * @return View
         */
        @SuppressLint("SetTextI18n")
        private fun getLoginAgreementContentView(context: Context): View {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.login_dialog_protocol, null, false)
            val userProtocol = view.findViewById<TextView>(R.id.tv_user_protocol)
            // The user protocol and privacy policy are separate views in this layout, not spans
            // inside one text, so each one gets its own listener built from a number and the
            // context.
            userProtocol.setOnClickListener (
                SwitchClickListenerF(9,context)
            )
            val policy = view.findViewById<TextView>(R.id.tv_privacy_policy)
            policy.setOnClickListener (
                SwitchClickListenerG(6,context)
            )
            return view
        }
        public fun openUserAgreement(context: Context, view: View) {
            val str = context.getString(R.string.setting_item_user_agreement)
            val url = "https://www.vendor.example/privacy/license.html"
            // The page title comes from the settings string resource, and the page itself is a
            // fixed remote URL.
            WebViewActivity.startWebActivity(context, url, str)
        }
        public fun openPrivacyPolicy(context: Context, view: View) {
            val str = context.getString(R.string.setting_item_privacy_policy)
            val url = "https://www.vendor.example/privacy/privacy.html"
            // Follows the same pattern as openUserAgreement, but with the privacy policy title and
            // URL.
            WebViewActivity.startWebActivity(context, url, str)
        }
        /**
         * 弹框免责声明
         * @param context Context
         * @return View
         */
        private fun getWelcomeContentView(context: Context): View {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_welcome2, null, false)

            val contentView = view.findViewById<TextView>(R.id.tv_welcome_agreement)
            val privacyAgreement = context.getString(R.string.personal_information_guide_content)
            // This uses the same PrivacyAgreement conversion as getContentView, but with the
            // personal-information guide string as its source.
            contentView.text = PrivacyAgreement.getPrivacyUserAgreement(context, privacyAgreement)
            // Same span setup as getContentView.
            contentView.movementMethod = LinkMovementMethod.getInstance()
            contentView.highlightColor = context.resources.getColor(android.R.color.transparent)
            return view
        }

        /**
         * 隐私协议
         * @param context Context
         * @param callback Function1<Boolean, Unit>
         */
        private fun showPrivacyAgreementDialog(context: Context, callback: (Boolean) -> Unit) {
            val contentView = getContentView(context)
            // The positive button only dismisses the dialog, while the negative button dismisses
            // it and reports false. The callback is therefore never told true from this dialog.
            CommonDialog.CustomBuilder(context)
                    .setTitle(R.string.main_privacy_agreement_title)
                    .setContentView(contentView)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .addAction("下一步", ActionType.POSITIVE){
                        it.dismiss()
                    }
                    .addAction("退出", ActionType.NEGATIVE){
                        it.dismiss()
                        callback(false)
                    }.create().show()
        }
        /**
         * 登录页的隐私协议
         * @param context Context
         * @param callback Function1<Boolean, Unit>
         */
        public fun showLoginAgreementDialog(context: Context, callback: (Boolean) -> Unit) {
            val contentView = getLoginAgreementContentView(context)
            // With setCancelable(false) and setCanceledOnTouchOutside(false), back-press and
            // outside taps cannot close the dialog, so exactly one button eventually fires the
            // callback.
            CommonDialog.CustomBuilder(context)
                .setContentView(contentView)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setStyle(DlgStyle.LOGIN_AGREE)
                .addAction("不同意", ActionType.NEGATIVE){
                    it.dismiss()
                    callback(false)
                }
                .addAction("同意并登录", ActionType.POSITIVE){
                    // The callback receives true while the dialog is still showing, and dismiss
                    // runs afterwards. The welcome dialog uses the opposite order.
                    callback(true)
                    it.dismiss()
                }.create().show()
        }
        /**
         * 弹框免责声明
         * @param context Context
         * @param callback Function1<Boolean, Unit>
         */
        public  fun showSplashWelcomeDialog(context: Context, callback: (Boolean) -> Unit) {
            val contentView = getWelcomeContentView(context)
            CommonDialog.CustomBuilder(context)
                .setContentView(contentView)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setStyle(DlgStyle.WELCOME)
                .addAction("不同意", ActionType.NEGATIVE){
                    it.dismiss()
                    callback(false)
                }
                .addAction("同意并使用", ActionType.POSITIVE){
                    // Here the dialog is dismissed before the callback runs, so anything the
                    // callback shows appears with no consent dialog on screen.
                    it.dismiss()
                    callback(true)
                }.create().show()
        }
    }
}
