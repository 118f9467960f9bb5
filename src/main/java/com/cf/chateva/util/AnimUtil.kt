/*
 * Runs property animations on a view that start at once and are not handed back to the caller. Two
 * kinds are offered: alpha fades that also switch the view's visibility, and endless pulsing loops
 * on scaleX and scaleY.
 */
package com.cf.chateva.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

object AnimUtil {

    @JvmStatic
    fun fadeIn(target: View, duration: Long) {
        val objAnim = ObjectAnimator.ofFloat(target, View.ALPHA, 0.0f, 1.0f)
        objAnim.duration = duration
        // Visibility is set to VISIBLE on start so that a GONE or INVISIBLE view actually shows
        // the fade, and it is set again on end so the view stays shown.
        objAnim.addListener(object : BaseAnimatorListener() {
            override fun onAnimationStart(animation: Animator?) {
                target.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                target.visibility = View.VISIBLE
            }
        })
        objAnim.start()
    }

    @JvmStatic
    fun fadeOut(target: View, from: Float, to: Float, duration: Long) {
        val objAnim = ObjectAnimator.ofFloat(target, View.ALPHA, from, to)

        objAnim.duration = duration
        objAnim.addListener(object : BaseAnimatorListener() {
            override fun onAnimationStart(animation: Animator?) {
                target.visibility = View.VISIBLE
            }

            // The view becomes GONE when the animation ends whatever the to value is, so a fade
            // from 1.0 to 0.5 still hides it at the end.
            override fun onAnimationEnd(animation: Animator?) {
                target.visibility = View.GONE
            }
        })
        objAnim.start()
    }

    @JvmStatic
    fun startScaleAnimation(animView: View) {
        val scaleXAnimator =
            ObjectAnimator.ofFloat(animView, "scaleX", *floatArrayOf(1.0f, 1.06f, 1.0f))
        val scaleYAnimator =
            ObjectAnimator.ofFloat(animView, "scaleY", *floatArrayOf(1.0f, 1.06f, 1.0f))
        // Repeat is set on each child because AnimatorSet itself has no repeat count. The set's
        // 1500 ms duration is applied to both children, so each 1.0 to 1.06 to 1.0 pulse lasts
        // 1500 ms after a 500 ms delay.
        scaleXAnimator.repeatCount = ValueAnimator.INFINITE
        scaleYAnimator.repeatCount = ValueAnimator.INFINITE
        val animatorSet = AnimatorSet()
        animatorSet.startDelay = 500
        animatorSet.duration = 1500
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
        animatorSet.start()
    }

    @JvmStatic
    fun startScaleBreathAnimation(animView: View) {
        // This is a breathing loop that shrinks the view to 80% and brings it back to full size
        // every 1500 ms, with no start delay.
        val scaleXAnimator =
            ObjectAnimator.ofFloat(animView, "scaleX", *floatArrayOf(0.8f, 1.0f, 0.8f))
        val scaleYAnimator =
            ObjectAnimator.ofFloat(animView, "scaleY", *floatArrayOf(0.8f, 1.0f, 0.8f))
        scaleXAnimator.repeatCount = ValueAnimator.INFINITE
        scaleYAnimator.repeatCount = ValueAnimator.INFINITE
        val animatorSet = AnimatorSet()
        animatorSet.duration = 1500
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
        animatorSet.start()
    }
}
