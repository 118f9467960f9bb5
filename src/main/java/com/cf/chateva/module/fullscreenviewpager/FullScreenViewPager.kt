/*
 * Wraps a horizontal ViewPager2 that fills a FrameLayout, so callers can page through full-screen
 * cards and step forward or back. Every constructor builds the pager. Its selection callback
 * forwards each selected page to the stored adapter and records it in currentPage, which nextPage,
 * previousPage and isLastPage read. Call setAdapter before paging so that selections reach the
 * adapter. An optional scroll animation replaces the default smooth scroll.
 */
package com.cf.chateva.module.fullscreenviewpager

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import com.cf.chateva.module.anim.ViewPage2ScrollAnimBase

class FullScreenViewPager : FrameLayout, View.OnAttachStateChangeListener {
    private var adapter: FullScreenViewPagerAdapter? = null
    private lateinit var viewPager2: ViewPager2
    /**
     * This is updated only from the page-change callback, so it changes after ViewPager2 reports a
     * selection, not when a page change is requested.
     */
    var currentPage: Int = 0
        private set
    private var mScrollAnim : ViewPage2ScrollAnimBase?=null

    override fun onViewAttachedToWindow(v: View) {}
    override fun onViewDetachedFromWindow(v: View) {}

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        // 1. Create the ViewPager
        // 2. Set orientation (Horizontal)
        // 3. Set offscreen page limit to 1
        // 4. Add ViewPager to the main view
        viewPager2 = ViewPager2(context)
        viewPager2.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        viewPager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager2.offscreenPageLimit = 1
        // Turning off clipping lets neighbouring pages draw outside the pager's padding and
        // bounds.
        viewPager2.clipToPadding = false
        viewPager2.clipChildren = false
        addView(viewPager2)
        addOnAttachStateChangeListener(this)
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The adapter is notified before currentPage changes, so inside onSelected
                // currentPage still holds the previously selected page.
                if (adapter != null) {
                    adapter!!.onSelected(position)
                }
                currentPage = position
            }
        })
    }

    fun enableUserInput(enabled: Boolean) {
        viewPager2.isUserInputEnabled = enabled
    }

    val isLastPage: Boolean
        get() {
            if (adapter == null) return false
            // This compares against getCount rather than itemCount. With 5 cards plus a loading
            // page, page 4 counts as the last page.
            return currentPage == adapter!!.getCount() - 1
        }

    /**
     * The target comes from currentPage, so two quick calls before a selection is reported both
     * aim at the same page.
     */
    fun nextPage() {
        if (mScrollAnim!= null) {
            mScrollAnim!!.setCurrentItem(viewPager2, currentPage+1)
        } else {
            viewPager2.setCurrentItem(currentPage+1, true)
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    fun previousPage() {
        if (mScrollAnim!= null) {
            mScrollAnim!!.setCurrentItem(viewPager2, currentPage-1)
        } else {
            viewPager2.setCurrentItem(currentPage -1, true)
        }
    }

    /**
     * The pager's adapter is set before the stored reference. The pager then jumps to position
     * without animation, and position defaults to the first page.
     */
    fun setAdapter(viewPagerAdapter: FullScreenViewPagerAdapter, position: Int = 0) {
        viewPager2.adapter = viewPagerAdapter
        adapter = viewPagerAdapter
        viewPager2.setCurrentItem(position, false)
    }

    /**
     * Once this is set, nextPage and previousPage go through this animation instead of
     * ViewPager2's smooth scroll.
     */
    fun setScrollAnim(scrollAnim : ViewPage2ScrollAnimBase ) {
        mScrollAnim = scrollAnim
    }
}
