package com.cf.chateva.module.creator.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.cf.chateva.module.splash.ProgressBarAnimation

/**
 * Horizontal bar of the result screen that creeps towards the end while an article is generated.
 */
class GenerateProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    fun startProgress() {
        startAnimation(ProgressBarAnimation(this, 0, 95).apply { duration = 30000 })
    }

    fun stopProgress() {
        clearAnimation()
        progress = 100
    }
}
