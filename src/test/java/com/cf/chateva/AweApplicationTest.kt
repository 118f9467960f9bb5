package com.cf.chateva

import android.app.Activity
import com.cf.chateva.global.UserInfo
import com.cf.chateva.persistence.AweKeyValue
import com.cf.chateva.util.GlobalActivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

class FirstActivity : Activity()
class SecondActivity : Activity()

@RunWith(RobolectricTestRunner::class)
class AweApplicationTest {

    /** The store the app creates at start keeps what was written across a new start (a new init over the same files). */
    @Test
    fun keyValueSurvivesRestart() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is AweApplication)
        assertSame(app, AweApplication.getInstance())
        assertFalse(AweKeyValue.getBoolean("key_is_showed_privacy_dlg", false))
        assertTrue(UserInfo.FIRST_INSTALL)
        assertTrue(AweKeyValue.getLong("app_first_install_time", -1) > 0)
        AweKeyValue.putBoolean("key_is_showed_privacy_dlg", true)
        AweKeyValue.putLong("app_first_install_time", 42L)
        AweKeyValue.putString("key_login_phone_history", "[]")
        AweKeyValue.init(app)
        assertTrue(AweKeyValue.getBoolean("key_is_showed_privacy_dlg", false))
        assertEquals(42L, AweKeyValue.getLong("app_first_install_time", -1))
        assertEquals("[]", AweKeyValue.getString("key_login_phone_history"))
    }

    /** The activity stack the app registers: the newest live activity is on top, a finished one drops out. */
    @Test
    fun topActivityFollowsTheStack() {
        // The stack is static: finish what earlier tests left open, so the top starts empty.
        generateSequence { GlobalActivityManager.getTopActivity() }.forEach { it.finish() }
        assertNull(GlobalActivityManager.getTopActivity())
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup()
        assertSame(first.get(), GlobalActivityManager.getTopActivity())
        val second = Robolectric.buildActivity(SecondActivity::class.java).setup()
        assertSame(second.get(), GlobalActivityManager.getTopActivity())
        first.pause()
        first.resume()
        assertSame(first.get(), GlobalActivityManager.getTopActivity())
        first.get().finish()
        assertSame(second.get(), GlobalActivityManager.getTopActivity())
        first.pause().stop().destroy()
        second.get().finish()
        second.pause().stop().destroy()
        assertNull(GlobalActivityManager.getTopActivity())
    }
}
