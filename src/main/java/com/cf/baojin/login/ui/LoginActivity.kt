/*
 * Shows the WeChat login screen and starts login only after privacy consent is recorded. onCreate
 * inflates the layout and sets up the system bar. initView then binds the views and pre-ticks the
 * box from stored consent, and only after that does initEvent attach the listeners, so no click
 * can reach unbound lateinit views. A login click with the box ticked records consent and calls
 * doLogin. Otherwise the host's agreement dialog asks, and accepting follows the same path.
 */
package com.cf.baojin.login.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.login.R
import com.cf.baojin.login.base.BaseActivity
import com.cf.baojin.login.observer.UserCallback
import com.cf.baojin.login.proxy.LoginAppProxy
import com.cf.baojin.login.proxy.interfaces.ILoginPrivacyDlgCallback
import com.cf.baojin.login.util.AppUtil
import com.cf.baojin.login.util.ToastUtil

class LoginActivity : BaseActivity() {

    private lateinit var cbAgreeProtocol: CheckBox
    private lateinit var buttonLoginWx: Button
    private lateinit var textViewProtocol: TextView

    /**
     * Passes a callback and the value from LoginAppProxy.getOcpaTransParam() to LoginAPI.
     */
    private fun doLogin() {
        LoginAPI.loginWX(
            object : UserCallback {
                override fun onSuccess() {
                    ToastUtil.singleShow("微信登录成功")
                    Log.d("微信登录成功", toString())
                    // The screen closes only on success.
                    finish()
                }

                // On failure the activity stays open, so the user can tap login again.
                override fun onFail(errCode: Int, errMsg: String?) {
                    ToastUtil.singleShow("微信登录失败")
                    Log.d("微信登录失败", errMsg.toString())
                }
            },
            LoginAppProxy.getOcpaTransParam()
        )
    }

    override fun getPageName(): String = LoginAppProxy.getLoginPageName()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentLayoutId())
        initSystemBar()

        initView()
        initEvent()
    }

    private fun getContentLayoutId(): Int {
        return R.layout.activity_login
    }

    private fun initView() {
        cbAgreeProtocol = findViewById(R.id.cb_agree_protocol)
        // The box starts ticked when consent was given before.
        cbAgreeProtocol.isChecked = AppUtil.isAgreePrivacy()
        buttonLoginWx = findViewById(R.id.button_login_wx)
        textViewProtocol = findViewById(R.id.textView_protocol)
    }

    private fun initEvent() {
        buttonLoginWx.setOnClickListener { onLoginButtonClick(this, it) }
        textViewProtocol.setOnClickListener { onPrivacyLinkClick(this, it) }
    }

    companion object {
        @JvmStatic
        fun onLoginButtonClick(activity: LoginActivity, view: View) {
            // The box state decides whether to record consent and log in now or to ask first.
            if (activity.cbAgreeProtocol.isChecked) {
                // user click agree protocol
                AppUtil.agreePrivacyAgreement()
                activity.doLogin()
            } else {
                activity.showProtocolDialog()
            }
        }

        @JvmStatic
        fun onPrivacyLinkClick(activity: LoginActivity, view: View) {
            // The privacy link opens a web page through the host's callback, titled from a string
            // resource.
            LoginAppProxy.callBack.startWebActivity(
                activity,
                LoginAppProxy.getPrivacyPolicyUrl(),
                activity.getString(R.string.setting_item_privacy_policy)
            )
        }
    }

    private fun showProtocolDialog() {
        LoginAppProxy.callBack
            .showLoginAgreementDialog(
                this,
                object : ILoginPrivacyDlgCallback {
                    override fun onResult(bAccept: Boolean) {
                        // If the user declines, nothing happens and the screen stays as it is.
                        // Accepting here records consent but does not tick the checkbox.
                        if (bAccept) {
                            // user click agree protocol
                            AppUtil.agreePrivacyAgreement()
                            doLogin()
                        }
                    }
                }
            )
    }
}
