package com.cf.chateva.testing

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import com.cf.android.commonlib.deviceinfo.DeviceUtil
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.login.observer.UserCallback
import com.cf.baojin.login.proxy.interfaces.ILoginCallBack
import com.cf.baojin.login.proxy.interfaces.ILoginPrivacyDlgCallback
import com.cf.chateva.global.AppInfo
import com.cf.stub.server.BackendStub
import com.rich.oauth.core.AuthPageActivity
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Logs a test in and out through the login SDK (LoginAPI) against the backend stand-in. */
object Sessions {
    /** The host callbacks LoginAPI.init takes; the tests' app agrees to everything and reports nothing. */
    val host = object : ILoginCallBack {
        override fun reportLoginAct(act: ILoginCallBack.LoginPageAct) {}
        override fun startWebActivity(context: Context, url: String, title: String) {}
        override fun onOneKeyInitSuccess() {}
        override fun reportLogin(uid: String) {}
        override fun reportBind(uid: String) {}
        override fun reportLoginResult(type: ILoginCallBack.LoginType, result: ILoginCallBack.LoginResult, reason: String?, loginfrom: Int) {}
        override fun reportLogOut() {}
        override fun showLoginAgreementDialog(context: Context, callback: ILoginPrivacyDlgCallback) = callback.onResult(true)
    }

    /** Starts the backend stand-in and the login SDK (as the app does once consent is given). */
    fun startSdk() {
        BackendStub.start()
        // A device has an ANDROID_ID; Robolectric's settings start without one.
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5f2c9a7e3b1d4c60")
        }
        LoginAPI.init(RuntimeEnvironment.getApplication(), AppInfo.NETWORK_URL, "wx_test_app_id", "test_secret",
            "test_app_id", "1.2.7", AppInfo.getChannelId(), "test_rich_id", host, false)
    }

    fun guest() {
        startSdk()
        val ctx = RuntimeEnvironment.getApplication()
        run { LoginAPI.loginDevice("", DeviceUtil.getAndroidId(ctx) ?: "", it, "") }
    }

    fun phone(phone: String = "13800138000") {
        startSdk()
        run { LoginAPI.sendSMSCode(phone, it) }
        run { LoginAPI.loginPhoneCode(phone, BackendStub.smsCode(phone)!!, it, "") }
    }

    fun logout() {
        startSdk()
        if (LoginAPI.isLogin()) run { LoginAPI.loginOut(it) }
    }

    /** Waits until the one-key login page (the login SDK's own activity) is started; returns its intent. */
    fun oneKeyPage(): Intent {
        var page: Intent? = null
        waitFor {
            page = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == AuthPageActivity::class.java.name }
            page != null
        }
        return page!!
    }

    fun waitFor(timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting")
            Thread.sleep(20)
        }
    }

    /** Runs the main looper with its clock moving (polls, typing, animations) until [cond]. */
    fun waitWithClock(timeoutMs: Long = 20000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    private fun run(call: (UserCallback) -> Unit) {
        var result: String? = null
        call(object : UserCallback {
            override fun onSuccess() { result = "ok" }
            override fun onFail(errCode: Int, errMsg: String?) { result = "$errCode $errMsg" }
        })
        waitFor { result != null }
        if (result != "ok") fail("login SDK call failed: $result")
    }
}
