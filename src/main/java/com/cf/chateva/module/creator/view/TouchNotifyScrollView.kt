/*
 * A NestedScrollView that stores its touch listener and calls it from onTouchEvent with the result
 * ignored, so the listener only observes events while scrolling still runs.
 */
package com.cf.chateva.module.creator.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView

class TouchNotifyScrollView : NestedScrollView {
    private var touchListener: OnTouchListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        touchListener?.onTouch(this, ev)
        return super.onTouchEvent(ev)
    }

    /**
     * Not passed to super, so View never registers it and it can't consume events before
     * onTouchEvent.
     */
    override fun setOnTouchListener(l: OnTouchListener?) {
        touchListener = l
    }
}
