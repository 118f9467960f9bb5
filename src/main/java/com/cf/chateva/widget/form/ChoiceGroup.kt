/*
 * Clicking a chip checks it and unchecks every chip with other text; getChoice returns the first
 * checked chip's text, or null. Measuring and layout wrap rows by the same rule, so chips land
 * within the measured height. Each child is cast to CheckedTextView.
 */
package com.cf.chateva.widget.form

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView

/**
 * Lays its CheckedTextView chips out in wrapping rows and keeps at most one of them checked.
 */
class ChoiceGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    /**
     * 8dp in pixels, e.g. 16 at density 2, used between chips and between rows.
     */
    private val gap = (8 * resources.displayMetrics.density).toInt()

    fun getChoice(): String? =
        (0 until childCount).map { getChildAt(it) as CheckedTextView }.firstOrNull { it.isChecked }?.text?.toString()

    /**
     * A null value unchecks every chip, and chips sharing the same text are all checked.
     */
    fun selectValue(value: String?) {
        for (i in 0 until childCount) {
            val chip = getChildAt(i) as CheckedTextView
            chip.isChecked = chip.text.toString() == value
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { selectValue((it as CheckedTextView).text.toString()) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // A chip wraps when it would pass the width, unless it is first in its row. E.g. width
            // 300, gap 16, chips 120 wide: x runs 0, then 136, then 272 + 120 > 300 wraps the
            // third.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + gap
                rowHeight = 0
            }
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        setMeasuredDimension(maxWidth, y + rowHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x > 0 && x + child.measuredWidth > r - l) {
                x = 0
                y += rowHeight + gap
                rowHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
