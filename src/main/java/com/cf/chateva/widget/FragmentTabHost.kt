/*
 * setup adds the tabs and tabcontent views when the layout lacks them. It then routes TabHost's
 * tab changes to switchTab, which runs before the caller's own listener. switchTab runs one
 * fragment transaction per change: it hides the previous tab's fragment and either instantiates
 * the new tab's class through the fragment factory, tagged with the tab's tag, or shows the
 * instance kept in its TabInfo. lastTab tracks what is showing, so reselecting the same tab does
 * nothing. setup must run before any tab change, since tabContext and fragmentManager are
 * lateinit.
 */
package com.cf.chateva.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TabHost
import android.widget.TabWidget
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * A TabHost whose tabs are fragments shown in a container: the selected tab's fragment is added (or
 * shown again), the others are hidden. The caller registers each tab's TabInfo in tabInfos before
 * addTab.
 */
class FragmentTabHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TabHost(context, attrs), TabHost.OnTabChangeListener {

    /**
     * fragment is filled on first selection and reused on every later one.
     */
    class TabInfo(val tag: String, val clss: Class<*>) {
        var fragment: Fragment? = null
    }

    class TabContentFactory(private val context: Context) : TabHost.TabContentFactory {
        /**
         * Each tab's own content is an empty View; the fragment goes into containerId instead.
         */
        override fun createTabContent(tag: String?): View = View(context)
    }

    val tabInfos = mutableListOf<TabInfo>()
    lateinit var tabContext: Context
    lateinit var fragmentManager: FragmentManager
    private var containerId = 0
    private var onTabChangeListener: OnTabChangeListener? = null
    private var lastTab: TabInfo? = null

    /** True when the fragment manager already holds fragments, i.e. the activity is being restored. */
    val isRestoring: Boolean
        get() = fragmentManager.fragments.isNotEmpty()

    /**
     * ensureHierarchy comes before super.setup, which looks up the tabs and tabcontent views by
     * id.
     */
    fun setup(context: Context, manager: FragmentManager, containerId: Int) {
        ensureHierarchy(context)
        super.setup()
        tabContext = context
        fragmentManager = manager
        this.containerId = containerId
        // Registered on super, so the override below keeps the caller's listener separate from
        // this one.
        super.setOnTabChangedListener(this)
    }

    private fun ensureHierarchy(context: Context) {
        if (findViewById<View>(android.R.id.tabs) != null) return
        val ll = LinearLayout(context)
        ll.orientation = LinearLayout.VERTICAL
        addView(ll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val tw = TabWidget(context)
        tw.id = android.R.id.tabs
        tw.orientation = TabWidget.HORIZONTAL
        ll.addView(tw, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0f))
        val fl = FrameLayout(context)
        fl.id = android.R.id.tabcontent
        // The tabcontent frame is sized 0x0; fragments are shown in containerId instead.
        ll.addView(fl, LinearLayout.LayoutParams(0, 0, 0f))
    }

    fun getTabInfo(tag: String): TabInfo? = tabInfos.firstOrNull { it.tag == tag }

    override fun setOnTabChangedListener(l: OnTabChangeListener?) {
        onTabChangeListener = l
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The current tab's fragment, when no tab change has shown one yet (as after a restore).
        if (lastTab == null && tabInfos.isNotEmpty()) {
            currentTabTag?.let { switchTab(it) }
        }
    }

    override fun onTabChanged(tabId: String) {
        switchTab(tabId)
        onTabChangeListener?.onTabChanged(tabId)
    }

    private fun switchTab(tabId: String) {
        val newTab = getTabInfo(tabId)
        // Unknown tags and the tab already shown are ignored.
        if (newTab != null && newTab != lastTab) {
            val ft = fragmentManager.beginTransaction()
            lastTab?.fragment?.let { ft.hide(it) }
            val fragment = newTab.fragment
            if (fragment == null) {
                val created = fragmentManager.fragmentFactory.instantiate(tabContext.classLoader, newTab.clss.name)
                newTab.fragment = created
                ft.add(containerId, created, newTab.tag)
            } else {
                ft.show(fragment)
            }
            // commitAllowingStateLoss lets a switch after state saving go through instead of
            // throwing.
            ft.commitAllowingStateLoss()
            lastTab = newTab
        }
    }
}
