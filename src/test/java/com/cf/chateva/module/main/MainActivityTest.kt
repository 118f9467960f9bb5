package com.cf.chateva.module.main

import android.os.Looper
import com.cf.chateva.module.chat.AIChatFragment
import com.cf.chateva.module.creator.CreatorCenterFragment
import com.cf.chateva.module.evaintroduce.EvaIntroduceFragment
import com.cf.chateva.module.msgcenter.MsgCenterCtrl
import com.cf.chateva.module.skill.AISkillFragment
import com.cf.chateva.testing.Sessions
import com.cf.chateva.widget.TabIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test fun tabsSwitchFragmentsReportAndShowRedDot() {
        Sessions.guest()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = main.viewBinding.fragmentTabHost
        val tabs = listOf(
            AIChatFragment::class.java to "chateva_homepage_show",
            CreatorCenterFragment::class.java to "chateva_creatorcenter_show",
            AISkillFragment::class.java to "chateva_skillcenter_show",
            EvaIntroduceFragment::class.java to "chateva_about_show",
        )
        tabs.forEachIndexed { i, (fragment, table) ->
            host.tabWidget.getChildTabViewAt(i).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(fragment), main.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.javaClass })
            assertTrue(table, ShadowLog.getLogsForTag("ThinkingAnalytics").any { it.msg.contains(table) })
        }

        host.tabWidget.getChildTabViewAt(0).performClick()
        MsgCenterCtrl.requestHasNewMsg() // the stand-in keeps a welcome message unread for a new guest
        val evaTab = host.tabWidget.getChildTabViewAt(3) as TabIndicatorView
        Sessions.waitFor { evaTab.viewBinding.tabReddot.visibility == android.view.View.VISIBLE }
    }
}
