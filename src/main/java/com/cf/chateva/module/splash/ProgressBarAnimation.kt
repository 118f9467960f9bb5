/*
 * Animates a ProgressBar from one progress value to another by setting its progress to a linear
 * blend on each animation frame; for example, from 20 to 80 at fraction 0.5 gives 50.
 */
package com.cf.chateva.module.splash

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

// ProgressBar进度增长动画
class ProgressBarAnimation(
    private val progressBar: ProgressBar,
    private val from: Int,
    private val to: Int
) : Animation() {
    // interpolatedTime: 过渡时间比例(0.0~1.0)
    // Transformation: 过渡对应的转换关系
    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        // The base call leaves the transformation unchanged, so the only visible effect is the
        // progress update below.
        super.applyTransformation(interpolatedTime, t)
        // 根据过渡时间比例计算目标进度
        val value = from + (to - from) * interpolatedTime
        // 重置ProgressBar的进度,与动画作用一致
        progressBar.progress = value.toInt()
    }
}
