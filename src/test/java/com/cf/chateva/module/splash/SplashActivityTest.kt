/*
 * Runs SplashActivity through three paths: a first-launch refusal, a first-launch consent through
 * the user guide into MainActivity, and a later launch that goes straight to MainActivity. open()
 * builds an activity and also marks its window visible, since the splash animation only plays
 * then. until() steps the main looper clock in 50 ms slices with short real sleeps, so work on
 * other threads can progress. The consent dialog is taken from ShadowDialog, and its buttons are
 * found by their text.
 */
package com.cf.chateva.module.splash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cf.chateva.R
import com.cf.chateva.module.main.MainActivity
import com.cf.chateva.module.userguide.UserGuideActivity
import com.cf.chateva.module.welcome.WelcomeStorage
import com.cf.stub.server.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    companion object {
        /**
         * The backend starts once for the whole class, and its request log carries across tests.
         * That is why the consent test counts guest logins before acting.
         */
        @BeforeClass @JvmStatic fun backend() { BackendStub.start() }
    }

    @org.junit.Before fun device() {
        // A device has an Android id; Robolectric's has none.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }

    /** Runs the main looper and its clock (the APNG decodes on its own thread, timed by that clock) until cond(). */
    private fun until(cond: () -> Boolean) {
        // Gives up after 300 rounds: 300 × 50 ms is 15 s of looper time, plus about 3 s of real
        // sleep.
        repeat(300) { if (cond()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        fail("timed out")
    }

    /** Starts the activity and, as the window manager does, tells it its window is visible (the splash animation plays then). */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get().also {
        // Reflection reaches dispatchAppVisibility on the decor view's parent, passing a primitive
        // boolean true.
        ReflectionHelpers.callInstanceMethod<Any>(it.window.decorView.parent, "dispatchAppVisibility",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
    }

    private fun find(v: View, test: (View) -> Boolean): View? {
        if (test(v)) return v
        // Searches depth-first and returns the first match in child order. A view that matches is
        // returned before its children are searched.
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }

    private fun clickText(root: View, text: String) =
        assertTrue(find(root) { (it as? TextView)?.text?.toString() == text }!!.performClick())

    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /** The guide's next button on the page now shown (the one that lies on the screen; the button is centred in its page). */
    private fun nextButton(guide: Activity) = find(guide.window.decorView) {
        // Pages off the screen still hold their button, so only one whose on-screen x lies in [0,
        // width) counts. For example, with a width of 1080, a button at x 1500 on the next page is
        // skipped.
        it.id == R.id.btn_next && it.isShown && IntArray(2).also { xy -> it.getLocationOnScreen(xy) }[0] in 0 until it.rootView.width
    }

    private fun consentDialog(): View {
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test fun firstLaunchRefusalCloses() {
        val splash = open(SplashActivity::class.java)
        clickText(consentDialog(), "不同意")
        assertTrue(splash.isFinishing)
        assertNull(started(splash))
        assertTrue(WelcomeStorage.needShowWelcomePage())
    }

    @Test fun firstLaunchAgreeStartsSdksAndGuideEndsInMain() {
        val guestLogins = BackendStub.requests("/user/login/device").size
        val splash = open(SplashActivity::class.java)
        clickText(consentDialog(), "同意并使用")
        assertFalse(WelcomeStorage.needShowWelcomePage())
        until { BackendStub.requests("/user/login/device").size > guestLogins }
        until { splash.isFinishing }
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(UserGuideActivity::class.java.name, intent.component!!.className)

        val guide = open(UserGuideActivity::class.java, intent)
        var shown: View? = null
        repeat(3) {
            // Three pages: each round waits for a button other than the one just clicked, so the
            // same page's button is not clicked twice before the pager moves on.
            until { nextButton(guide).let { it != null && it !== shown } }
            shown = nextButton(guide)
            assertTrue(shown!!.performClick())
        }
        until { guide.isFinishing }
        assertEquals(MainActivity::class.java.name, started(guide))
    }

    @Test fun laterLaunchGoesStraightToMain() {
        WelcomeStorage.agreePrivacyAgreement()
        val splash = open(SplashActivity::class.java)
        until { splash.isFinishing }
        // With consent stored beforehand, no dialog may appear at all.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, started(splash))
    }
}
