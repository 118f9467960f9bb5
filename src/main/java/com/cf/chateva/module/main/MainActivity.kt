/*
 * Hosts the four-tab main screen and reports how long each tab is viewed. initTabs builds the tab
 * host from a fixed array of Tab entries and keeps each TabIndicatorView in mTabs for red-dot
 * updates. Its change listener reports the previous tab's LEAVE with the elapsed time, moves
 * currentTabId and pageStartTime, and sets the shared DataRptCommonParam fields for the new tab.
 * onResume restarts the timer and onStop reports LEAVE, so durations cover only visible time.
 * onCreate also starts the app update check, and the storage-permission answer for that update
 * comes back through onRequestPermissionsResult.
 */
package com.cf.chateva.module.main

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cf.chateva.AweApplication
import com.cf.chateva.R
import com.cf.chateva.base.BaseActivity
import com.cf.chateva.bean.Tab
import com.cf.chateva.bean.request.ChatFunction
import com.cf.chateva.databinding.ActivityMainBinding
import com.cf.chateva.global.ChatCfg
import com.cf.chateva.module.chat.AIChatFragment
import com.cf.chateva.module.creator.CreatorCenterFragment
import com.cf.chateva.module.evaintroduce.EvaIntroduceFragment
import com.cf.chateva.module.msgcenter.MsgCenterCtrl
import com.cf.chateva.module.skill.AISkillFragment
import com.cf.chateva.rpt.DataRptCommonParam
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.updater.AppUpdater
import com.cf.chateva.util.ToastUtil
import com.cf.chateva.util.showSatisfiedDialog
import com.cf.chateva.widget.FragmentTabHost
import com.cf.chateva.widget.TabIndicatorView
import com.gyf.immersionbar.ktx.statusBarHeight
import kotlinx.coroutines.launch

private const val TAG = "MainActivity"

class MainActivity : BaseActivity<ActivityMainBinding>() {
    override val pageName: String
        get() = "main"

    /**
     * Uptime in milliseconds at which the current tab became visible; it is reset on each tab
     * change and in onResume, and subtracted from the clock whenever LEAVE is reported.
     */
    private var pageStartTime: Long = 0

    /**
     * Starts as "AI_CHAT" to match the first entry of the tab array in initTabs; all tab
     * comparisons in this class use these raw id strings.
     */
    private var currentTabId = "AI_CHAT"

    /**
     * Indicator views in the order the tabs were added; updateTabRedDot scans this list to find a
     * tab by id.
     */
    private val mTabs = ArrayList<TabIndicatorView>()

    /**
     * The manager is initialized with the application context before asyncUpdate is asked to run
     * against this activity.
     */
    private fun checkAppUpdate() {
        AppUpdater.initManager(AweApplication.context)
        AppUpdater.asyncUpdate(this, true)
    }



    /**
     * Each Tab's id becomes its spec tag, so these ids are the keys later used by
     * setCurrentTabByTag, getTabInfo and findFragmentByTag.
     */
    private fun initTabs() {

        val tabs = arrayOf(
            Tab(
                "AI_CHAT",
                getString(R.string.page_ai_chat),
                R.drawable.tab_btn_eva_selector,
                AIChatFragment::class
            ),
            Tab(
                "AI_CREATOR",
                getString(R.string.page_ai_creator),
                R.drawable.tab_btn_creator_selector,
                CreatorCenterFragment::class
            ),
            Tab(
                "AI_SKILL",
                getString(R.string.page_ai_skill),
                R.drawable.tab_btn_skill_center_selector,
                AISkillFragment::class
            ),
            Tab(
                "EVA_INTRO",
                getString(R.string.page_eva_intro),
                R.drawable.tab_btn_eva_intro_selector,
                EvaIntroduceFragment::class
            )
        )

        tabs.toList().run {
            viewBinding.fragmentTabHost.run {
                // setup runs before the loop so the host has the fragment manager and container id
                // when tabs are added.
                setup(this@MainActivity, supportFragmentManager, viewBinding.fragmentContainer.id)
                forEach { tab ->
                    val spec = newTabSpec(tab.id)
                    val indicatorView = TabIndicatorView(this@MainActivity)
                    indicatorView.tab = tab
                    mTabs.add(indicatorView)
                    spec.setIndicator(indicatorView)
                    spec.setContent(FragmentTabHost.TabContentFactory(tabContext))
                    val tag = spec.tag
                    val tabInfo = FragmentTabHost.TabInfo(tag, tab.fragmentClz.java)
                    // 恢复状态时，先隐藏已存在的 Fragment
                    if (isRestoring) {
                        // On restore, the fragment already held under this tag is attached to its
                        // tabInfo and hidden, so restored tabs do not all show at once;
                        // commitAllowingStateLoss lets the hide commit even after state was saved.
                        tabInfo.fragment = fragmentManager.findFragmentByTag(tag)
                        tabInfo.fragment?.also {
                            val ft = fragmentManager.beginTransaction()
                            ft.hide(it)
                            ft.commitAllowingStateLoss()
                        }

                    }
                    tabInfos.add(tabInfo)
                    addTab(spec)
                }
                setOnTabChangedListener {
                    // Reselecting the current tab skips the LEAVE report and timer reset, but
                    // still reapplies the background and reports SHOW below. For example, leaving
                    // AI_CHAT at uptime 4000 with pageStartTime 1000 reports LEAVE with 3000 ms,
                    // and the timer restarts at 4000.
                    if (currentTabId != it) {
                        DataRptWrapper.reportTabPageShow(currentTabId, DataRptWrapper.PageAct.LEAVE, SystemClock.uptimeMillis() - pageStartTime)
                        currentTabId = it
                        // Entering a tab clears its red dot.
                        updateTabRedDot(currentTabId, false)
                        pageStartTime = SystemClock.uptimeMillis()
                        // Any unknown id falls back to the chat spid.
                        val spid = when (currentTabId) {
                            "AI_CHAT"-> DataRptWrapper.Spid.TAB_CHAT_EVA.id
                            "EVA_INTRO"-> DataRptWrapper.Spid.TAB_EVA_INFO.id
                            "AI_SKILL"-> DataRptWrapper.Spid.TAB_SKILL.id
                            "AI_CREATOR"-> DataRptWrapper.Spid.TAB_CREATOR.id
                            else -> DataRptWrapper.Spid.TAB_CHAT_EVA.id
                        }
                        DataRptCommonParam.spid = spid
                    }

                    // Only AI_CHAT and EVA_INTRO set functionId, so moving to AI_SKILL or
                    // AI_CREATOR leaves the previous tab's functionId in place. The chat tab gets
                    // a plain color, and every other tab gets the bar drawable.
                    when (currentTabId) {
                        "AI_CHAT" -> {
                            viewBinding.fragmentTabHost.setBackgroundColor(getResources().getColor(R.color.main_bottom_color))
                            DataRptCommonParam.functionId = ChatFunction.FREE_CHAT.id
                        }
                        else -> {
                            if (currentTabId == "EVA_INTRO") {
                                DataRptCommonParam.functionId = DataRptWrapper.AppFunction.EVA_INTRO.id
                            }
                            viewBinding.fragmentTabHost.background = null
                            viewBinding.fragmentTabHost.setBackgroundResource(R.drawable.main_bg_bottom_bar)
                        }
                    }
                    // SHOW always carries duration 0; the time spent on the tab is sent with the
                    // later LEAVE.
                    DataRptWrapper.reportTabPageShow(currentTabId, DataRptWrapper.PageAct.SHOW, 0)
                }
            }
        }
    }

    /**
     * The id must equal one of the spec tags set in initTabs.
     */
    private fun setCurrentTab(tabID: String) {
        viewBinding.fragmentTabHost.setCurrentTabByTag(tabID)
    }

    private fun updateTitle() {
        // 标题目前只计算，未显示
        val title = when (currentTabId) {
            "AI_CHAT" -> getString(R.string.page_ai_chat)
            "EVA_INTRO" -> getString(R.string.page_eva_intro)
            "AI_SKILL" -> getString(R.string.page_ai_skill)
            else -> ""
        }
    }

    override fun getInflater(): (LayoutInflater) -> ActivityMainBinding
        = ActivityMainBinding::inflate


    override fun initSystemBar() {
        super.initSystemBar()
        // Top padding equal to the status bar height keeps the content below the status bar.
        viewBinding.root.setPadding(
            0,
            statusBarHeight,
            0,
            0
        )
    }

    override fun onResume() {
        super.onResume()
        // Restarting the timer here, paired with the LEAVE in onStop, keeps background time out of
        // the next LEAVE duration.
        pageStartTime = SystemClock.uptimeMillis()
    }

    override fun onStop() {
        super.onStop()
        // Reports the current tab's visible time up to this stop; the next onResume begins a new
        // interval.
        DataRptWrapper.reportTabPageShow(currentTabId, DataRptWrapper.PageAct.LEAVE, SystemClock.uptimeMillis() - pageStartTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSystemBar()
        updateTitle()
        initTabs()
        // The first tab's report fields and SHOW event are set here directly, with the same values
        // the tab-change listener uses for AI_CHAT.
        DataRptCommonParam.spid = DataRptWrapper.Spid.TAB_CHAT_EVA.id
        DataRptCommonParam.functionId = ChatFunction.FREE_CHAT.id
        DataRptWrapper.reportTabPageShow(currentTabId, DataRptWrapper.PageAct.SHOW, 0)
        checkAppUpdate()

        lifecycleScope.launch {
            // repeatOnLifecycle runs the block each time the activity reaches RESUMED and cancels
            // it when the activity drops below that state.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                //每次进入 RESUMED 时拉取聊天标签配置
                ChatCfg.getChatLabels()
            }
        }
        initRedDot()
    }

    override fun onBackPressed() {
        // Only the chat tab intercepts back. When its fragment has sent a message, the
        // satisfaction dialog is offered, and the activity goes back only if showSatisfiedDialog
        // returns false; every other path falls through to the normal back press.
        if (currentTabId == "AI_CHAT") {
            val chatFragment = viewBinding.fragmentTabHost.getTabInfo("AI_CHAT")?.fragment as? AIChatFragment
            if (chatFragment != null) {
                if (chatFragment.sendOnceMessage) {
                    if (!this.showSatisfiedDialog {}) {
                        super.onBackPressed()
                    }
                } else {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        AppUpdater.onActivityDestroy(this)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == AppUpdater.REQUEST_PERMISSIONS_STORAGE) {
            // Only the first result is checked, and an empty array gives null, which matches
            // neither branch. A denial shows a toast asking the user to enable storage permission,
            // and a grant starts the update.
            when (grantResults.firstOrNull()) {
                PackageManager.PERMISSION_DENIED -> ToastUtil.singleShow("升级需要存储权限，请到应用权限管理开启存储权限")

                PackageManager.PERMISSION_GRANTED -> AppUpdater.startUpdate()
            }
        }
    }

    /**
     * Selects the skill tab by its spec tag.
     */
    fun jumpToSkillCenter() {
        setCurrentTab("AI_SKILL")
    }

    fun initRedDot() {
        // Each new value from the message center sets or clears the red dot on the EVA_INTRO tab,
        // with this activity as the lifecycle owner.
        MsgCenterCtrl.getHasNewMsgLiveData().observe(this) {
            updateTabRedDot("EVA_INTRO", it)
        }
    }

    fun updateTabRedDot(tabId: String, bShow: Boolean) {
        for (tab in mTabs) {
            // compareTo returning 0 means the ids match exactly; indicators with no tab or no id
            // give null and are skipped, and every matching indicator is updated.
            if(tab.tab?.id?.compareTo(tabId) == 0)
            {
                tab.showRedDot(bShow)
            }
        }
    }

    override fun swipeBackEnable() = false

    companion object {
        /** The observer router's entry (CreatorResultObserverRouter kind 2): hands the value to the observer. */
        @JvmStatic
        fun dispatchCallback(value: Any?, callback: (Any?) -> Unit) = callback(value)
    }
}
