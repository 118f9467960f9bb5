package com.cf.chateva.module.main

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.cf.chateva.module.chat.AIChatFragment
import com.cf.chateva.module.creator.CreatorCenterFragment
import com.cf.chateva.module.evaintroduce.EvaIntroduceFragment
import com.cf.chateva.module.msgcenter.MsgCenterCtrl
import com.cf.chateva.module.skill.AISkillFragment
import com.cf.chateva.module.welcome.WelcomeStorage
import com.cf.chateva.testing.AppConsent
import com.cf.chateva.testing.Sessions
import com.cf.chateva.widget.TabIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTabHost

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test fun tabsSwitchFragmentsReportAndShowRedDot() {
        // MsgCenterCtrl's LiveData are static: start them fresh, as earlier tests may leave a value pending.
        MsgCenterCtrl.setHasMsgLiveData(MutableLiveData())
        MsgCenterCtrl.setHasNewMsgLiveData(MutableLiveData())
        WelcomeStorage.agreePrivacyAgreement() // consent given: the SDKs (reporting too) start as the app starts them then
        AppConsent.agree() // the app's own start: SDKs, then its guest login
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = main.viewBinding.fragmentTabHost
        val tabs = listOf(
            AIChatFragment::class.java to "chateva_homepage_show",
            CreatorCenterFragment::class.java to "chateva_creatorcenter_show",
            AISkillFragment::class.java to "chateva_skillcenter_show",
            EvaIntroduceFragment::class.java to "chateva_about_show",
        )
        // Robolectric's TabHost shadow keeps the indicators out of the TabWidget and wires no taps: select as a tap does.
        tabs.forEachIndexed { i, (fragment, table) ->
            host.currentTab = i
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(fragment), main.supportFragmentManager.fragments.filter { it.id == main.viewBinding.fragmentContainer.id && !it.isHidden }.map { it.javaClass })
            // The reporter sends from its own thread, and only once its start (with a pause) is done.
            Sessions.waitFor { ShadowLog.getLogsForTag("ThinkingAnalytics").any { it.msg.contains(table) } }
        }

        host.currentTab = 0
        MsgCenterCtrl.requestHasNewMsg() // the stand-in keeps a welcome message unread for a new guest
        val evaTab = Shadow.extract<ShadowTabHost.ShadowTabSpec>(shadowOf(host).getSpecByTag("EVA_INTRO")).indicatorAsView as TabIndicatorView
        Sessions.waitFor { evaTab.viewBinding.tabReddot.visibility == android.view.View.VISIBLE }
    }
}
