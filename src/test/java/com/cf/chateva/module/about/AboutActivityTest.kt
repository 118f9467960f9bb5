/*
 * Checks the about screen after consent: its version line, the four rows that each open the web
 * view on their own page, the quick taps on the version row that open the debug screen, and
 * account deletion by a phone user. Started activities are not run; their intents are taken from
 * the application shadow. Backend results are awaited with Sessions.waitFor and checked against
 * the requests BackendStub records.
 */
package com.cf.chateva.module.about

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cf.baojin.login.LoginAPI
import com.cf.chateva.R
import com.cf.chateva.module.debug.DebugActivity
import com.cf.chateva.module.webview.WebViewActivity
import com.cf.chateva.testing.AppConsent
import com.cf.chateva.testing.Sessions
import com.cf.chateva.testing.touch
import com.cf.stub.server.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so every test starts as a user who has agreed.
     */
    @Before fun agree() = AppConsent.agree()

    @Test fun showsTheVersionOpensItsPagesAndQuickTapsOpenDebug() {
        val binding = Robolectric.buildActivity(AboutActivity::class.java).setup().get().viewBinding
        assertEquals(app.getString(R.string.version_template).format("1.2.7"), binding.tvVersion.text.toString())
        for ((row, page) in listOf(binding.itemPrivacyPolicy to "privacy-policy", binding.itemUserAgreement to "user-agreement", binding.itemThirdPartyList to "third-party-list", binding.itemUserInfo to "personal-info-list")) {
            row.performClick()
            // nextStartedActivity removes the intent it returns, so each row's check sees only the
            // start its own click caused.
            val next = shadowOf(app).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, next.component?.className)
            assertTrue(next.getStringExtra(WebViewActivity.WEBVIEW_URL)!!.endsWith("$page.html"))
        }
        // SystemClock.sleep moves Robolectric's clock; the test expects 11 taps 50 ms apart to
        // start nothing and the 12th to open the debug screen.
        SystemClock.sleep(1000)
        repeat(11) { binding.llVersion.performClick(); SystemClock.sleep(50) }
        assertNull(shadowOf(app).nextStartedActivity)
        binding.llVersion.performClick()
        assertEquals(DebugActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // The delete row's visibility is checked only after the user-info request has gone out;
        // with no phone login in this test, it stays gone.
        Sessions.waitFor { BackendStub.requests("/usermix/user_info").isNotEmpty() }
        assertEquals(View.GONE, binding.itemDeleteAccount.visibility)
    }

    @Test fun phoneUserDeletesTheAccountThroughTwoCountdowns() {
        Sessions.phone("13800138001")
        val binding = Robolectric.buildActivity(AboutActivity::class.java).setup().get().viewBinding
        Sessions.waitFor { binding.itemDeleteAccount.visibility == View.VISIBLE }
        binding.itemDeleteAccount.performClick()
        // Two confirm dialogs come one after another; each is held for 11 s of looper time so its
        // countdown ends before its positive button is touched, and 400 ms more lets the next step
        // run.
        repeat(2) {
            Sessions.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog()
            val warning = dialog.findViewById<ViewGroup>(R.id.dlg_content).getChildAt(0) as TextView
            assertTrue(warning.isShown && warning.text.isNotEmpty())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            touch(dialog.findViewById(R.id.dlg_action_positive))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        }
        // Deletion counts as done once the user is logged out, a destroy request was recorded, the
        // row is invisible and the closed-account toast is showing.
        Sessions.waitFor { !LoginAPI.isLogin() }
        assertTrue(BackendStub.requests("/user/destroy").isNotEmpty())
        Sessions.waitFor { binding.itemDeleteAccount.visibility == View.INVISIBLE }
        assertEquals(app.getString(R.string.account_closed), ShadowToast.getTextOfLatestToast())
    }
}
