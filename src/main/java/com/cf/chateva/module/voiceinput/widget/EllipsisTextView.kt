/*
 * A TextView that, on each global layout pass while attached, scrolls so the bottom of its text
 * stays visible whenever the line count changes. It then tells an optional listener how its line
 * count compares with maxLines. Every constructor creates the layout listener, which is registered
 * on attach and removed on detach.
 */
package com.cf.chateva.module.voiceinput.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView

/**
 * 可监听行数变化与省略状态的TextView
 */
@SuppressLint("AppCompatCustomView")
class EllipsisTextView : AppCompatTextView {

    /**
     * Starts at 0, so the first layout with any text counts as a change.
     */
    private var lastLineCount = 0 // corresponding last line count

    private var onEllipsisListener: OnEllipsisListener? = null

    companion object {
        private const val TAG = "EllipsizeTextView"

        @JvmStatic
        fun dispatchGlobalLayout(view: EllipsisTextView) = view.processGlobalLayoutEvent()
    }
    
    fun setOnEllipsisListener(onEllipsisListener: OnEllipsisListener?) {
        this.onEllipsisListener = onEllipsisListener
    }

    interface OnEllipsisListener {
        fun onEllipsis(isEllipsis: Boolean, ellipsisCount: Int)
    }

    constructor(context: Context) : super(context) {
        onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { dispatchGlobalLayout(this) }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { dispatchGlobalLayout(this) }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { dispatchGlobalLayout(this) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    private lateinit var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * GlobalLayout callback
     *
     */
    private fun processGlobalLayoutEvent() {
        val currentLineCount = lineCount
        // Condition: when the line number changes
        if (lastLineCount != currentLineCount) {
            lastLineCount = currentLineCount
            if (layout != null) {
                // Scroll so that the last line stays in view
                val targetScrollY = Math.max(0, layout.getLineTop(currentLineCount) - height)
                scrollTo(0, targetScrollY)
            }
        }
        // The listener hears every layout pass, not only line-count changes.
        val listener: OnEllipsisListener = onEllipsisListener ?: return
        val maxLines = maxLines
        // The second argument is the overflow when over the limit, else the spare lines: maxLines
        // 3 with 5 lines gives (true, 2), with 1 line (false, 2).
        if (currentLineCount > maxLines) {
            // More lines than maxLines: the text is ellipsized
            listener.onEllipsis(true, currentLineCount - maxLines)
        } else {
            listener.onEllipsis(false, maxLines - currentLineCount)
        }
    }

}
