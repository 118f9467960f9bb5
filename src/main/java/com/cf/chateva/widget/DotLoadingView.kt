/*
 * Draws a three-dot loading indicator. onDraw paints three circles evenly across the width and
 * takes each dot's color from a three-entry palette offset by index. A self-reposting runnable
 * increments index and redraws every 300 ms. Visibility changes start or stop that loop, and it
 * stops reposting once the view is detached.
 */
package com.cf.chateva.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.cf.chateva.R.styleable

class DotLoadingView(context: Context,attrs: AttributeSet?,defStyleAttr: Int) : View(context,attrs,defStyleAttr){
    constructor(context: Context) : this(context,null,0)
    constructor(context: Context,attrs: AttributeSet?) : this(context,attrs,0)
     private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val colors = intArrayOf(
        Color.parseColor("#87FD83"),
        Color.parseColor("#1CD9ED"),
        Color.parseColor("#1CD9ED")
    )
    /**
     * Read in pixels from the dotRadius attribute; it stays 0 when that attribute is not set.
     */
    private var dotRadius = 0f
    /**
     * Only grows; each use takes it modulo 3, so the pattern repeats every three ticks.
     */
    internal var index = 0
    init {
        val typedArray  = context.obtainStyledAttributes(attrs,styleable.DotLoadingView,defStyleAttr,0)
        dotRadius = typedArray.getDimensionPixelSize(styleable.DotLoadingView_dotRadius,0).toFloat()
        typedArray.recycle()
    }

    private val animator = object : Runnable{
        override fun run() {
            index += 1
            invalidate()
            if(isAttachedToWindow){
                // The loop reschedules itself only while the view is attached.
                postDelayed(this,300)
            }
        }
    }
    private fun startAnimation(){
        // A pending run is dropped first, so only one loop is ever scheduled.
        removeCallbacks(animator)
        postDelayed(animator,300)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //将view横向分成三等分
        val itemCount = 3f
        // For a width of 90, itemWidth is 30 and the dot centers fall at 15, 45 and 75.
        val itemWidth = width / itemCount
        val centerItemY = height / 2f
        //第一个dot
        paint.color = colors[index % 3]
        canvas?.drawCircle(itemWidth / 2,centerItemY,dotRadius,paint)
        //第二个dot
        paint.color = colors[(index + 1) % 3]
        canvas?.drawCircle(3 * itemWidth / 2,centerItemY,dotRadius,paint)
        //第三个dot
        paint.color = colors[(index + 2) % 3]
        canvas?.drawCircle(5 * itemWidth / 2,centerItemY,dotRadius,paint)
    }
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // changedView may be this view or an ancestor, and the loop restarts or stops in either
        // case.
        if(visibility == VISIBLE){
            startAnimation()
        }else{
            removeCallbacks(animator)
        }
    }
}
