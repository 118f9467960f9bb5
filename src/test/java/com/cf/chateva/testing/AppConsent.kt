package com.cf.chateva.testing

import android.provider.Settings
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.login.model.LoginType
import com.cf.chateva.module.account.AccountProxy
import com.cf.chateva.module.splash.initAfterUserAgree
import com.cf.stub.server.BackendStub
import org.robolectric.RuntimeEnvironment

/** The app's start once the privacy terms are agreed (every SDK, then a guest login), against the backend stand-in. */
object AppConsent {
    fun agree() {
        BackendStub.start()
        val app = RuntimeEnvironment.getApplication()
        // A device has an Android id; Robolectric's has none.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // Bugly's crash handler ends the process on any uncaught exception; the tests keep the JVM's own.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        app.initAfterUserAgree()
        Thread.setDefaultUncaughtExceptionHandler(handler)
        // Till its login has its user info (a type): an answer still on its way would land on a later login.
        Sessions.waitFor { (LoginAPI.getUserInfo()?.loginType ?: LoginType.UNKNOWN) != LoginType.UNKNOWN || AccountProxy.getInstance().isOnceLoginedPhoneAccount() }
    }
}
