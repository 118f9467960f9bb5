/*
 * Runs the About screen: it shows the version, opens the policy pages in a web view, and walks the
 * user through a two-step account deletion. A single lazily built countdown dialog serves both
 * deletion steps. The dlgState field tells its button handlers which step is on screen. On create,
 * the screen wires its views and then starts a lifecycle-bound refresh that decides whether the
 * delete entry and the hotline row appear.
 */
package com.cf.chateva.module.about

import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cf.baojin.cloudconfig.CFCloudConfigSDK
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.login.api.CloudCenter
import com.cf.baojin.login.model.LoginType
import com.cf.baojin.login.observer.UserCallback
import com.cf.chateva.R
import com.cf.chateva.base.BaseActivity
import com.cf.chateva.databinding.ActivityAboutBinding
import com.cf.chateva.dialog.ConfirmCountdownDialog
import com.cf.chateva.module.debug.DebugActivity
import com.cf.chateva.module.webview.WebViewActivity
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.util.Logger
import com.cf.chateva.util.ToastUtil
import com.cf.chateva.widget.NavigationView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val TAG = "AboutActivity"

class AboutActivity : BaseActivity<ActivityAboutBinding>() {
    companion object {
        // More than ten quick taps in a row open the debug page
        @JvmStatic
        fun onVersionClicked(activity: AboutActivity, view: View) {
            val current = SystemClock.uptimeMillis()
            // The gap is measured from the previous tap, not the first. A pause of 250 ms or more
            // anywhere resets the streak.
            if (current - activity.lastClickMs < 250) {
                // The first tap usually falls outside the window and resets the count to 0. Quick
                // taps 2 through 12 raise it to 11, so the twelfth tap opens the debug page. Every
                // further quick tap opens it again.
                if (++activity.clickCount > 10) {
                    DebugActivity.start(activity)
                }
            } else {
                activity.clickCount = 0
            }
            activity.lastClickMs = current
        }

        @JvmStatic
        fun onDeleteAccountClicked(activity: AboutActivity, view: View) {
            activity.showHintDialog()
        }

        @JvmStatic
        fun onPrivacyPolicyClicked(activity: AboutActivity, view: View) {
            // Each policy handler follows the same pattern: a localized title plus a fixed page
            // address handed to the web view activity.
            val title = activity.getString(R.string.setting_item_privacy_policy)
            WebViewActivity.startWebActivity(activity, "https://www.vendor.example/privacy/privacy-policy.html", title)
        }

        @JvmStatic
        fun onThirdPartyListClicked(activity: AboutActivity, view: View) {
            val title = activity.getString(R.string.third_info_open_protocol)
            WebViewActivity.startWebActivity(activity, "https://www.vendor.example/privacy/third-party-list.html", title)
        }

        @JvmStatic
        fun onUserInfoClicked(activity: AboutActivity, view: View) {
            val title = activity.getString(R.string.user_info_protocol)
            WebViewActivity.startWebActivity(activity, "https://www.vendor.example/privacy/personal-info-list.html", title)
        }

        @JvmStatic
        fun onUserAgreementClicked(activity: AboutActivity, view: View) {
            val title = activity.getString(R.string.setting_item_user_agreement)
            WebViewActivity.startWebActivity(activity, "https://www.vendor.example/privacy/user-agreement.html", title)
        }
    }

    /**
     * The tap counter and timestamp persist across clicks for the life of this activity, and are
     * read and written only by onVersionClicked.
     */
    private var clickCount = 0
    private var lastClickMs = 0L

    private val countdownDialog by lazy {
        ConfirmCountdownDialog(this)
    }

    /**
     * Set to HINT or WARNING after the dialog is shown. It is never set back to HIDE, so a later
     * showHintDialog call is what resets the flow to the first step.
     */
    private var dlgState = DlgState.HIDE

    override fun getInflater(): (LayoutInflater) -> ActivityAboutBinding
        = ActivityAboutBinding::inflate

    override val pageName = "about"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()

        refreshLoginState()
    }

    private fun initView() {
        viewBinding.navigationBar.setParameter(
            NavigationView.ParameterBuilder()
                .setShowBack(true)
                .setShowTitle(true, Gravity.CENTER)
                .setTitle(getString(R.string.eva_intro_item_about))
        )
        viewBinding.tvVersion.text = getString(R.string.version_template).format("1.2.7")
        viewBinding.itemPrivacyPolicy.setOnClickListener { onPrivacyPolicyClicked(this, it) }
        viewBinding.itemUserAgreement.setOnClickListener { onUserAgreementClicked(this, it) }
        viewBinding.itemThirdPartyList.setOnClickListener { onThirdPartyListClicked(this, it) }
        viewBinding.itemUserInfo.setOnClickListener { onUserInfoClicked(this, it) }
        viewBinding.itemDeleteAccount.setOnClickListener { onDeleteAccountClicked(this, it) }
        viewBinding.llVersion.setOnClickListener { onVersionClicked(this, it) }

        // The dialog is created on first use here, and its handlers are installed once and shared
        // by both steps.
        countdownDialog.setPositiveAction {
            when (dlgState) {
                DlgState.HINT -> {
                    DataRptWrapper.reportDeleteAccount(DataRptWrapper.DeleteAccountAct.CONFIRM)
                    it.dismiss()
                    // Closes the hint before reopening the same dialog instance with the warning
                    // text.
                    showWarningInfo()
                }
                DlgState.WARNING -> {
                    DataRptWrapper.reportDeleteAccount(DataRptWrapper.DeleteAccountAct.CONFIRM_WARNING)
                    // The dialog is left open. Only a successful deletion dismisses it, and a
                    // failure just shows a toast.
                    unregister()
                }
                else -> {
                    TODO()
                }
            }
        }
        countdownDialog.setNegativeAction {
            when (dlgState) {
                DlgState.HINT -> {
                    DataRptWrapper.reportDeleteAccount(DataRptWrapper.DeleteAccountAct.CANCEL)
                }
                DlgState.WARNING -> {
                    DataRptWrapper.reportDeleteAccount(DataRptWrapper.DeleteAccountAct.CANCEL_WARNING)
                }
                else -> {
                    TODO()
                }
            }
            // Cancel always closes the dialog after reporting which step was declined.
            it.dismiss()
        }
    }

    private fun refreshLoginState() {
        // The block runs once the activity is resumed. Its two child coroutines run concurrently,
        // and both are cancelled when the lifecycle is destroyed.
        lifecycleScope.launchWhenResumed {
            // Up to three attempts; the log-off entry is shown only for non-device logins
            launch {
                // Only a thrown exception moves to the next attempt. Any returned response, good
                // or bad, ends the loop. If all three attempts throw, the row keeps its layout
                // visibility.
                for (i in 1..3) {
                    try {
                        val respInfo = CloudCenter.suspendGetUserInfo()
                        // The entry is shown only when ret is 0, data is present and the login
                        // type is not the device type.
                        if (respInfo.respCommon?.ret == 0 && respInfo.data != null
                            && respInfo.data?.userInfo?.loginType != LoginType.DEVICE.value
                        ) {
                            viewBinding.itemDeleteAccount.visibility = View.VISIBLE
                            return@launch
                        }
                        Logger.d(TAG, "refreshLoginState: ${respInfo.respCommon?.ret}")
                        // A non-zero ret, missing data or a device login hides the row entirely.
                        viewBinding.itemDeleteAccount.visibility = View.GONE
                        return@launch
                    } catch (ex: Exception) {
                        Logger.d(TAG, "refreshLoginState: try $i")
                    }
                }
            }
            launch {
                // An empty default means a missing key leaves the hotline row as laid out.
                val service = CFCloudConfigSDK.getConfig("product_maintenance", "customer_hotline", "")
                if (service.length > 0) {
                    viewBinding.itemCustomerHotline.visibility = View.VISIBLE
                    viewBinding.itemCustomerHotline.setItemValueText(service)
                }
            }
        }
    }

    private fun showHintDialog() {
        // The countdown flag and text are set before show(), so the dialog opens with the hint
        // content.
        countdownDialog.needCountdown = true
        countdownDialog.contentText = getString(R.string.account_log_off_hint)

        DataRptWrapper.reportDeleteAccount(DataRptWrapper.DeleteAccountAct.SHOW)
        countdownDialog.show()
        // The state is updated after show(), which is fine because the handlers only run on a
        // later button press.
        dlgState = DlgState.HINT
    }

    private fun showWarningInfo() {
        DataRptWrapper.reportDeleteAccount(DataRptWrapper.DeleteAccountAct.SHOW_WARNING)
        lifecycleScope.launch {
            // The 300 ms pause lets the dismissed hint close before the same dialog instance is
            // shown again. The state switches to WARNING only after the reshow.
            delay(300)
            countdownDialog.apply {
                contentText = getString(R.string.account_log_off_warning)
                needCountdown = true
                show()
            }
            dlgState = DlgState.WARNING
        }
    }

    /**
     * Asks the login API to destroy the account and reports the outcome through the callback.
     */
    private fun unregister() {
        LoginAPI.destroyAccount(object : UserCallback {
            override fun onFail(errCode: Int, errMsg: String?) {
                // A failure with a null message ends silently.
                errMsg?.let { msg ->
                    ToastUtil.singleShow(msg)
                }
            }

            override fun onSuccess() {
                // INVISIBLE keeps the row's space in the layout while blocking a second deletion
                // attempt.
                viewBinding.itemDeleteAccount.visibility = View.INVISIBLE
                countdownDialog.dismiss()
                ToastUtil.singleShow(getString(R.string.account_closed))
            }

        })
    }

    /**
     * HIDE is only the initial value. Both dialog handlers treat it as a state they do not handle.
     */
    enum class DlgState {
        HIDE, HINT, WARNING
    }
}
