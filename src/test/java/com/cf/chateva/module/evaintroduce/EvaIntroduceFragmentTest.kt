package com.cf.chateva.module.evaintroduce

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.cf.chateva.R
import com.cf.chateva.databinding.FragmentEvaIntroduceBinding
import com.cf.chateva.global.AppInfo
import com.cf.chateva.global.ChatCfg
import com.cf.chateva.module.msgcenter.MsgCenterCtrl
import com.cf.chateva.module.webview.WebViewActivity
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EvaIntroduceFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before fun agree() {
        // MsgCenterCtrl's LiveData are static: a value an earlier test posted whose delivery its looper
        // reset dropped leaves them pending for good, so later posts never arrive. Start them fresh.
        MsgCenterCtrl.setHasMsgLiveData(MutableLiveData())
        MsgCenterCtrl.setHasNewMsgLiveData(MutableLiveData())
        AppConsent.agree()
    }

    private fun showTab(): FragmentEvaIntroduceBinding {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = EvaIntroduceFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.viewBinding
    }

    /** The next page opened, which must be the app's web page; returns its URL. */
    private fun nextWebUrl(): String {
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        return intent.getStringExtra(WebViewActivity.WEBVIEW_URL)!!
    }

    @Test fun guestSeesFilingHintAndNotVipAndTheUpgradeOpensThePayPage() {
        val b = showTab()
        Sessions.waitFor { BackendStub.requests("/usermix/user/vip_info").isNotEmpty() }
        Sessions.waitFor { b.tvUpgradeHint.visibility == View.VISIBLE }
        assertEquals(ChatCfg.aiModelFilingsText.toString(), b.tvAiFilingInfo.text.toString())
        assertEquals(app.getString(R.string.upgrade_eva_vip), b.tvEvaVipState.text.toString())
        assertEquals(app.getString(R.string.eva_intro_upgrade_now), b.btnUpgradeVip.text.toString())

        val hint = b.tvEvaHint.text as Spanned
        val link = hint.getSpans(0, hint.length, ClickableSpan::class.java).single()
        assertEquals("《Eva提示》", hint.subSequence(hint.getSpanStart(link), hint.getSpanEnd(link)).toString())
        link.onClick(b.tvEvaHint)
        assertTrue(nextWebUrl().endsWith("ChatEvatips.html"))

        b.clVipInfoContainer.performClick()
        assertEquals(AppInfo.PAYWEB_URL, nextWebUrl())
    }

    @Test fun bellShowsForMessagesWithItsDotAndOpensTheMessageCentre() {
        val b = showTab()
        MsgCenterCtrl.requestHasNewMsg()
        Sessions.waitFor { b.ivMsgBell.visibility == View.VISIBLE && b.ivMsgReddot.visibility == View.VISIBLE }

        b.ivMsgBell.performClick()
        assertEquals(View.GONE, b.ivMsgReddot.visibility)
        assertEquals(AppInfo.MSG_CENTER_URL, nextWebUrl())
        // Read at once: a message count the app asked for at its start may still be in flight, and the stand-in keeps
        // the message unread, so a later answer sets the flag again.
        assertFalse(MsgCenterCtrl.hasNewMsg())
        assertEquals(View.VISIBLE, b.ivMsgBell.visibility)
    }
}
