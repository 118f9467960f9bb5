/*
 * Robolectric tests of the login SDK against BackendStub: guest, SMS and one-key login, logout and
 * account removal, failed calls, user info refresh, and a server refusing user info. Each test
 * starts from Sessions.startSdk, and Sessions.guest and Sessions.phone put a logged-in user in
 * place. call turns a UserCallback into "ok" or the error code as text, and find searches a view
 * tree for views found by type and predicate. The last test reaches UserBehavior's private login
 * step and state field by reflection.
 */
package com.cf.baojin.login

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.cf.baojin.login.model.LoginType
import com.cf.baojin.login.model.UserInfo
import com.cf.baojin.login.observer.UserStateObserver
import com.cf.baojin.login.repo.LoginResponseBean
import com.cf.baojin.login.repo.ResponseBaseBean
import com.cf.baojin.login.user.User
import com.cf.baojin.login.user.UserBehavior
import com.cf.baojin.login.observer.UserCallback
import com.cf.baojin.login.storage.LocalKV
import com.cf.baojin.login.ui.SMSCodeActivity
import com.cf.chateva.testing.Sessions
import com.cf.stub.server.BackendStub
import com.rich.oauth.core.AuthPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * A getter, so each use fetches the current application instead of one captured when the test
     * object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun start() = Sessions.startSdk()

    /**
     * Waits until the callback fires: success gives "ok", failure the error code as a string, e.g.
     * "-1".
     */
    private fun call(block: (UserCallback) -> Unit): String {
        var result: String? = null
        block(object : UserCallback {
            override fun onSuccess() { result = "ok" }
            override fun onFail(errCode: Int, errMsg: String?) { result = "$errCode" }
        })
        Sessions.waitFor { result != null }
        return result!!
    }

    private fun <T : View> find(root: View, type: Class<T>, pred: (T) -> Boolean = { true }): T? {
        // Depth-first with the root first; returns the first view of the type that pred accepts.
        if (type.isInstance(root) && pred(type.cast(root)!!)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, pred)?.let { return it }
        return null
    }

    @Test fun guestLoginStoresUserAndToken() {
        Sessions.guest()
        val info = LoginAPI.getUserInfo()!!
        assertEquals(LoginType.DEVICE, info.loginType)
        // The token is also saved under "token" in the "user" LocalKV section.
        assertEquals(info.token, LocalKV("user").getString("token", ""))
        assertTrue(LoginAPI.isLogin() && info.token.isNotEmpty())
    }

    @Test fun smsLogin() {
        val phone = "13800138001"
        val sms = Robolectric.buildActivity(SMSCodeActivity::class.java).setup().get()
        val edit = sms.findViewById<EditText>(R.id.editTextPhone)
        val ok = sms.findViewById<View>(R.id.buttonOk)
        sms.findViewById<CheckBox>(R.id.cb_agree_protocol).isChecked = true
        // Six digits are too few for a phone number: a toast appears and the phone step stays
        // shown.
        edit.setText("138001")
        ok.performClick()
        assertEquals(app.getString(R.string.login_phone_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, sms.findViewById<View>(R.id.layout_phone).visibility)
        edit.setText(phone)
        ok.performClick()
        // With a valid number, the code step appears once the code request is answered.
        Sessions.waitFor { sms.findViewById<View>(R.id.layout_code).visibility == View.VISIBLE }
        val code = BackendStub.smsCode(phone)!!
        val codeEdit = sms.findViewById<EditText>(R.id.editTextCode)
        // Enters some code other than the one the stub sent, to bring up the wrong-code tip.
        codeEdit.setText(if (code == "111111") "222222" else "111111")
        ok.performClick()
        val tip = sms.findViewById<TextView>(R.id.tips_code_error)
        Sessions.waitFor { tip.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.login_code_error), tip.text.toString())
        assertFalse(LoginAPI.isLogin())
        codeEdit.setText(code)
        ok.performClick()
        // With the right code the activity finishes and the user's phone is stored.
        Sessions.waitFor { sms.isFinishing }
        assertEquals(phone, LoginAPI.getUserInfo()!!.phoneNum)
    }

    @Test fun oneKeyLogin() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val ui = LoginUi.initCommonParam("u", "p", "", Sessions.host, false, 0)
        ui.startOneKeyLoginActivity(app, host, "")
        // The auth page is built by hand from Sessions.oneKeyPage, as Robolectric does not launch
        // the activities requested.
        var page = Robolectric.buildActivity(AuthPageActivity::class.java, Sessions.oneKeyPage()).setup().get()
        // The other-way link opens SMSCodeActivity from the host and closes the page.
        page.findViewById<View>(R.id.cmcc_ouath_other_way).performClick()
        assertEquals(SMSCodeActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)

        ui.startOneKeyLoginActivity(app, host, "")
        page = Robolectric.buildActivity(AuthPageActivity::class.java, Sessions.oneKeyPage()).setup().get()
        val root = page.window.decorView
        // The login button is found by its text among the page's buttons.
        val button = find(root, Button::class.java) { it.text == "一键登录" }!!
        button.performClick()
        // Without the agreement box checked, a click only raises a toast.
        assertEquals("请勾选同意服务条款", ShadowToast.getTextOfLatestToast())
        find(root, CheckBox::class.java)!!.isChecked = true
        button.performClick()
        Sessions.waitFor { page.isFinishing }
        assertEquals(LoginType.MOBILE, LoginAPI.getUserInfo()!!.loginType)
    }

    @Test fun logoutAndDestroyClearTheUser() {
        Sessions.guest()
        assertEquals("ok", call { LoginAPI.loginOut(it) })
        // Logout clears both the in-memory user and every key of the user section.
        assertTrue(LoginAPI.getUserInfo() == null && LocalKV("user").allSectionNameKey().isEmpty())
        Sessions.phone()
        assertEquals("ok", call { LoginAPI.destroyAccount(it) })
        assertFalse(LoginAPI.isLogin())
    }

    @Test fun failuresLeaveNoSession() {
        BackendStub.down = true
        try {
            // With the stub down, device login fails with -1.
            assertEquals("-1", call { LoginAPI.loginDevice("", "android-id", it, "") })
        } finally {
            BackendStub.down = false
        }
        assertFalse(LoginAPI.isLogin())
        Sessions.guest()
        // Replaces the token in the live user info with one the server does not know.
        LoginAPI.getUserInfo()!!.token = "revoked"
        // checkToken fails with 5510002 for that token, and the user is then dropped.
        assertEquals("5510002", call { LoginAPI.checkToken(it) })
        assertTrue(LoginAPI.getUserInfo() == null)
    }

    @Test fun refreshUserInfoUpdatesIt() {
        Sessions.phone("13800138002")
        LoginAPI.getUserInfo()!!.nickname = "stale"
        assertEquals("ok", call { LoginAPI.refreshUserInfo(it) })
        // The nickname comes back as the masked phone, both in memory and in LocalKV.
        assertEquals("138****8002", LoginAPI.getUserInfo()!!.nickname)
        assertEquals("138****8002", LocalKV("user").getString("nickname", ""))
    }

    /** A login whose user info the server refuses (a token it doesn't know) is no login: no observer hears of it. */
    @Test fun refusedUserInfoIsNoLogin() {
        val heard = mutableListOf<String>()
        val observer = object : UserStateObserver {
            override fun onLogin(info: UserInfo) { heard += info.uid }
            override fun onLogout(info: UserInfo?) {}
            override fun onBind(info: UserInfo?) {}
        }
        LoginAPI.addUserStateObserver(observer)
        // A success reply carrying a token the stub does not know.
        val reply = ResponseBaseBean<LoginResponseBean>().apply {
            respCommon = ResponseBaseBean.RespCommonBean()
            data = LoginResponseBean().apply { uid = "1"; token = "unknown" }
        }
        val behavior = UserBehavior.instance
        // state is read by reflection to tell when the login step is over.
        val state = UserBehavior::class.java.getDeclaredField("state").apply { isAccessible = true }
        try {
            // The login step every login call hands its server reply to.
            UserBehavior::class.java.getDeclaredMethod("login", io.reactivex.Observable::class.java)
                .apply { isAccessible = true }.invoke(behavior, io.reactivex.Observable.just(reply))
            Sessions.waitFor { state.get(behavior).toString() == "IDLE" }
            assertTrue(heard.isEmpty())
        } finally {
            LoginAPI.removeUserStateObserver(observer)
            // Clears any user left behind, whether or not the login went through.
            User.getInstance().onLogout()
        }
    }
}
