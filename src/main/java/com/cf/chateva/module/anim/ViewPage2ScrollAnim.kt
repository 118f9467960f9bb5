/*
 * Slides a ViewPager2 to another page with a fake drag that a ValueAnimator drives, using the
 * duration and interpolator passed to the base class. The drag begins when the animation starts
 * and ends when it ends, so the pager settles on the page the drag reaches.
 */
package com.cf.chateva.module.anim

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager2.widget.ViewPager2

class ViewPage2ScrollAnim(duration: Long = 300, interpolator: TimeInterpolator = AccelerateDecelerateInterpolator()) :
    ViewPage2ScrollAnimBase(duration, interpolator) {

    override fun setCurrentItem(viewPage2: ViewPager2, nextItem: Int) {
        // The total distance is the page difference times the pager width: from item 1 to item 3
        // on a 1080 px pager, the animator runs from 0 to 2160.
        val animator = ValueAnimator.ofInt(0, (nextItem - viewPage2.currentItem) * viewPage2.width)
        var nPreValue = 0
        animator.addUpdateListener {
            val nCurValue = it.animatedValue as Int
            // Only the step since the last frame is dragged, negated so a positive distance moves
            // toward higher items; the steps add up to the full distance.
            viewPage2.fakeDragBy(-(nCurValue - nPreValue).toFloat())
            nPreValue = nCurValue
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                viewPage2.beginFakeDrag()
            }

            override fun onAnimationEnd(animation: Animator?) {
                viewPage2.endFakeDrag()
            }

            override fun onAnimationCancel(animation: Animator?) = Unit
            override fun onAnimationRepeat(animation: Animator?) = Unit
        })
        animator.interpolator = mInterpolator
        animator.duration = mDuration
        animator.start()
    }
}
