// Needs the WeChat SDK's classes to load: they carry no stack maps, so the test JVM must run with
// -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote (surefire argLine).
package com.cf.chateva.wxapi

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.login.R
import com.cf.baojin.login.model.LoginType
import com.cf.baojin.login.ui.LoginActivity
import com.cf.chateva.testing.Sessions
import com.tencent.mm.opensdk.channel.a.b
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WeChatLoginTest {
    /**
     * Two steps: the WeChat button first has to produce the failure toast, then a hand-built
     * WeChat auth response delivered to WXEntryActivity has to end in a WeChat login.
     */
    @Test fun wechatMissingThenAuthResponseLogsIn() {
        Sessions.startSdk()
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The agreement box is ticked before the click, so the click runs with the protocol
        // accepted.
        screen.findViewById<CheckBox>(R.id.cb_agree_protocol).isChecked = true
        screen.findViewById<Button>(R.id.button_login_wx).performClick()
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast())

        // What WeChat sends back after the user authorises: a SendAuth.Resp with a code.
        val resp = SendAuth.Resp()
        // In the WeChat SDK an errCode of 0 means the request succeeded.
        resp.errCode = 0
        resp.code = "wx-code-1"
        val extras = Bundle()
        // toBundle copies the response fields into extras, and the intent carries them to
        // WXEntryActivity.
        resp.toBundle(extras)
        // The same content string goes into both the message extra and the checksum below, so the
        // two have to stay identical.
        val content = "weixin://sendresp?appid=wx_test_app_id"
        val intent = Intent(app, WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", b.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", 1)
        // setup() drives the activity through create, start and resume, so the intent is handled
        // within this call.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
        // The lambda is re-checked until the signed-in user's loginType is WECHAT, which is the
        // check that the code led to a WeChat login.
        Sessions.waitFor { LoginAPI.getUserInfo()?.loginType == LoginType.WECHAT }
        // After handling the response, the entry activity has to have called finish.
        assertTrue(entry.isFinishing)
    }
}
