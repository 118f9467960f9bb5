/*
 * Robolectric tests of the user-centre screen and of its entry row in EvaIntroduceFragment, each
 * run after AppConsent has started the app's SDKs and a guest login. Every test first puts the
 * login SDK into one session through Sessions (logged out, guest or phone), only then builds the
 * screen, and then clicks and checks either the screen's labels or that the SDK's one-key login
 * page opened. LoginAppProxy.isFromAccountBind tells a plain login (false) from an account bind
 * (true). The last test drives AccountProxy.paylogin through two logins and counts its callback.
 */
package com.cf.chateva.module.usercenter

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.login.model.LoginType
import com.cf.baojin.login.proxy.LoginAppProxy
import com.cf.baojin.pay.proxy.interfaces.IPayLoginCallBack
import com.cf.chateva.R
import com.cf.chateva.module.account.AccountProxy
import com.cf.chateva.module.evaintroduce.EvaIntroduceFragment
import com.cf.chateva.module.login.LoginSdkWrapper
import com.cf.chateva.testing.AppConsent
import com.cf.chateva.testing.Sessions
import com.cf.chateva.testing.touch
import com.cf.stub.server.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UserCenterActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before fun agree() = AppConsent.agree()

    /** The login SDK's one-key login page (its own activity over the host) has opened. */
    private fun loginOpened() = Sessions.oneKeyPage()

    @Test fun loggedOutTheEntryOpensLogin() {
        Sessions.logout()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = EvaIntroduceFragment()
        // commitNow adds the fragment at once, so its viewBinding exists before the click below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.viewBinding.itemUserCenter.performClick()
        loginOpened()
        assertFalse(LoginAppProxy.isFromAccountBind)
    }

    @Test fun guestButtonOpensLoginInBindMode() {
        Sessions.guest()
        // Waits up to 3 s for the user info to report a device login, so the screen built next
        // shows the guest state: the bind tip and the bind-confirm action.
        Sessions.waitFor(3000) { LoginAPI.getUserInfo()?.loginType == LoginType.DEVICE }
        val binding = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get().viewBinding
        assertEquals(View.VISIBLE, binding.llBindTip.visibility)
        assertEquals(app.getString(R.string.account_bind_confirm), binding.tvAction.text.toString())
        binding.llAction.performClick()
        loginOpened()
        assertTrue(LoginAppProxy.isFromAccountBind)
    }

    @Test fun phoneUserSeesNicknameAndUidAndLogsOut() {
        Sessions.phone()
        val info = LoginAPI.getUserInfo()!!
        val binding = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get().viewBinding
        assertEquals(info.uid, (binding.itemUid.findViewById<android.widget.TextView>(R.id.tv_value)).text.toString())
        assertEquals(info.nickname, (binding.itemNickname.findViewById<android.widget.TextView>(R.id.tv_value)).text.toString())
        assertEquals(app.getString(R.string.logout), binding.tvAction.text.toString())

        binding.llAction.performClick()
        // Logout ends asynchronously; once LoginAPI reports it, the same binding must already show
        // the logged-out labels, so the screen updates itself without being rebuilt.
        Sessions.waitFor { !LoginAPI.isLogin() }
        assertTrue(BackendStub.requests("/user/logout").isNotEmpty())
        assertEquals(app.getString(R.string.login_now), binding.tvAction.text.toString())
        assertEquals(app.getString(R.string.not_login), (binding.itemUid.findViewById<android.widget.TextView>(R.id.tv_value)).text.toString())
    }

    @Test fun bindDialogConfirmOpensLoginInBindMode() {
        Sessions.guest()
        val activity = Robolectric.buildActivity(UserCenterActivity::class.java).setup().get()
        LoginSdkWrapper.startLoginBindCheck(activity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // touch sends real down and up events at the button's centre, so it fails if the dialog
        // laid the button out with no size, which performClick would not catch.
        touch(dialog.findViewById(R.id.dlg_action_positive))
        assertFalse(dialog.isShowing)
        loginOpened()
        assertTrue(LoginAppProxy.isFromAccountBind)
    }

    /** A pay flow's login answers it once; later logins don't start that flow again. */
    @Test fun payLoginIsAnsweredOnce() {
        Sessions.logout()
        var answers = 0
        AccountProxy.instance.paylogin(object : IPayLoginCallBack {
            override fun onLoginSuccess() { answers++ }
        })
        Sessions.phone()
        // A count of 1 after both logins: the callback answers the first login and is not kept for
        // the second.
        assertEquals(1, answers)
        Sessions.logout()
        Sessions.phone()
        assertEquals(1, answers)
    }
}
