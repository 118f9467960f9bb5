/*
 * Holds a duration and interpolator for subclasses, and by default changes the page with
 * ViewPager2's own smooth scroll.
 */
package com.cf.chateva.module.anim

import android.animation.TimeInterpolator
import androidx.viewpager2.widget.ViewPager2

open class ViewPage2ScrollAnimBase(val mDuration: Long = 0, val mInterpolator: TimeInterpolator? = null) {
    open fun setCurrentItem(viewPage2: ViewPager2, nextItem: Int) {
        viewPage2.setCurrentItem(nextItem, true)
    }
}
