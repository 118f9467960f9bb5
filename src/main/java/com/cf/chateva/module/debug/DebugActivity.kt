/*
 * Debug screen that shows the logged-in user's session, device, build and server details, lets a
 * cloud-config refresh be forced, and guards a saved network-test switch behind a typed password.
 * onCreate sets the title, fills the info text, wires the switch and then hooks the update button
 * to onUpdateClick. When a forced update finishes, initUserInfoDebug runs again on the UI thread
 * so the shown config version follows the refresh. The switch state lives in AweKeyValue under
 * key_network_test; it is read when the screen opens and written only after a matching password.
 */
package com.cf.chateva.module.debug

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import com.cf.android.commonlib.deviceinfo.DeviceUtil
import com.cf.baojin.cloudconfig.CFCloudConfigSDK
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.ocpa.OCPAWrapper
import com.cf.chateva.AweApplication
import com.cf.chateva.R
import com.cf.chateva.base.BaseActivity
import com.cf.chateva.databinding.ActivityDebugBinding
import com.cf.chateva.global.AppInfo
import com.cf.chateva.persistence.AweKeyValue
import com.cf.chateva.util.ClipboardUtil
import com.cf.chateva.util.ExecutorUtil
import com.cf.chateva.util.Logger
import com.cf.chateva.util.ToastUtil
import com.cf.chateva.util.VersionUtil
import com.cf.chateva.widget.NavigationView

class DebugActivity : BaseActivity<ActivityDebugBinding>() {

    companion object{

        const val TAG = "DebugActivity"

        fun start(context: Context) {
            context.startActivity(Intent(context, DebugActivity::class.java))
        }

        @JvmStatic
        fun onUpdateClick(activity: DebugActivity, view: View) = with(activity) {
            CFCloudConfigSDK.forceUpdate {
                runOnUiThread {
                    ToastUtil.singleShow("更新成功")
                    initUserInfoDebug()
                }
            }
        }

    }

    override val pageName: String
        get() = "debugview"

    override fun getInflater(): (LayoutInflater) -> ActivityDebugBinding
        = ActivityDebugBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateTitle()
        initUserInfoDebug()
        initNetworkDebug()
        // Config服务器更新接口
        viewBinding.btnUpdateConfig.setOnClickListener { onUpdateClick(this, it) }
    }

    private fun initNetworkDebug() {
        viewBinding.switchNetworkTest.visibility = View.VISIBLE
        // Defaults to off when the key has never been saved.
        viewBinding.switchNetworkTest.isChecked = AweKeyValue.getBoolean("key_network_test", false)
        // The typed text becomes bytes, which pass through OCPAWrapper.deCodeBytes, are
        // Base64-encoded without line breaks and are compared with a fixed string. On a match the
        // new state is saved. Otherwise the switch is set back to its previous state and an error
        // toast shows, so the stored value is unchanged.
        viewBinding.switchNetworkTest.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            val password = viewBinding.etPassword.text.toString()
            val bytes = password.toByteArray()
            OCPAWrapper.deCodeBytes(bytes)
            val encodeToString = Base64.encodeToString(bytes, Base64.NO_WRAP)
            if ("QTs4ESBUdWtSYAhu" == encodeToString) {
                AweKeyValue.putBoolean("key_network_test", isChecked)
            } else {
                buttonView.isChecked = !isChecked
                Logger.d(TAG, "initNetworkDebug: \"$encodeToString\" len = ${encodeToString.length}")
                ToastUtil.singleShow("输入的Debug密码错误")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun initUserInfoDebug() {
        // With nobody logged in this returns at once, and the info view keeps whatever it last
        // showed.
        if (LoginAPI.isLogin() == false) return
        ExecutorUtil.runOnUiThread {
            val userId = LoginAPI.getUserInfo()?.uid
            val token = LoginAPI.getUserInfo()?.token
            val androidId = DeviceUtil.getAndroidId(AweApplication.getContext())
            val versionCode = VersionUtil.getVersionCodeString()
            val channel = AppInfo.channelId
            val feature = "normal"
            val configVersion = CFCloudConfigSDK.getVersion(this@DebugActivity)
            val apiHost = AppInfo.NETWORK_URL
            val payHost = AppInfo.PAYWEB_URL
            // trimMargin strips each line up to and including its leading '|', giving nine
            // label-value lines. A null uid or token is printed as the text null.
            val debugInfo = """
                        |Uid: $userId 
                        |Token: $token 
                        |DeviceId: $androidId 
                        |Version: $versionCode 
                        |channel: $channel 
                        |feature: $feature
                        |configVersion: $configVersion
                        |ApiHost: $apiHost
                        |payHost: $payHost
                """.trimMargin()
            // the token is masked in the log, the view still shows it
            val loggedInfo = if (token.isNullOrEmpty()) debugInfo else debugInfo.replace(token, "***")
            Logger.d(TAG, "initUserInfoDebug: $loggedInfo")
            viewBinding.tvUserInfo.text = debugInfo
            // Each call replaces this listener. The copy reads the view's current text, so it
            // always matches what is on screen.
            viewBinding.tvUserInfo.setOnClickListener {
                ClipboardUtil.copyToClipboard(
                    baseContext,
                    viewBinding.tvUserInfo.text.toString(),
                )
                ToastUtil.singleShow("已复制用户信息")
            }
        }
    }

    private fun updateTitle() {
        viewBinding.navigationBar.setParameter(
            NavigationView.ParameterBuilder()
                .setShowBack(true)
                .setShowTitle(true)
                .setTitle(getString(R.string.debug_activity_title))
        )
    }
}
