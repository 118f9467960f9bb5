/*
 * Drives DebugActivity under Robolectric to check its debug panel: the user-info text, copying
 * that text to the clipboard on click, the config button that must raise a new /cloud_config
 * request, and the network-test switch, which must refuse to turn on. Each test builds the
 * activity after agree() has run the app's consented start. Sessions.waitFor bridges the
 * asynchronous parts, since the info text and the config update land after setup returns.
 */
package com.cf.chateva.module.debug

import android.content.ClipboardManager
import android.content.Context
import com.cf.baojin.login.LoginAPI
import com.cf.chateva.global.AppInfo
import com.cf.chateva.persistence.AweKeyValue
import com.cf.chateva.testing.AppConsent
import com.cf.chateva.testing.Sessions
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before fun agree() = AppConsent.agree()

    @Test fun showsAndCopiesTheUserInfoAndForcesTheConfigUpdate() {
        val binding = Robolectric.buildActivity(DebugActivity::class.java).setup().get().viewBinding
        // The info text fills in asynchronously, so its contents are read only once it is
        // non-empty.
        Sessions.waitFor { binding.tvUserInfo.text.isNotEmpty() }
        val info = LoginAPI.getUserInfo()!!
        val text = binding.tvUserInfo.text.toString()
        listOf("Uid: ${info.uid}", "Token: ${info.token}", "channel: 1001",
            "ApiHost: ${AppInfo.NETWORK_URL}", "payHost: ${AppInfo.PAYWEB_URL}").forEach { assertTrue(it, it in text) }

        binding.tvUserInfo.performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(text, clip.getItemAt(0).text.toString())

        // Counting requests before the click keeps the check independent of any /cloud_config
        // calls BackendStub recorded earlier.
        val before = BackendStub.requests("/cloud_config").size
        binding.btnUpdateConfig.performClick()
        Sessions.waitFor { ShadowToast.getTextOfLatestToast() == "更新成功" }
        assertTrue(BackendStub.requests("/cloud_config").size > before)
    }

    @Test fun networkTestSwitchStaysOffForAnyPassword() {
        // Runs logged out. The loop tries an empty, a numeric and a long password, and each one
        // must leave the switch unchecked and raise the same error toast.
        Sessions.logout()
        val binding = Robolectric.buildActivity(DebugActivity::class.java).setup().get().viewBinding
        for (password in listOf("", "123456", "QTw8VRYQdZlAUSst")) {
            binding.etPassword.setText(password)
            binding.switchNetworkTest.isChecked = true
            assertFalse(binding.switchNetworkTest.isChecked)
            assertEquals("输入的Debug密码错误", ShadowToast.getTextOfLatestToast())
        }
        // The stored flag is checked as well, so the switch must not be saved as on, not just
        // shown as off.
        assertFalse(AweKeyValue.getBoolean("key_network_test", false))
    }
}
