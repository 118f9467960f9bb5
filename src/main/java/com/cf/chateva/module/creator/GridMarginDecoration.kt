/*
 * Spaces out the items of a grid RecyclerView by setting offsets from each item's column. Every
 * item gets the margin above and below. The column, taken from the adapter position and the span
 * count, decides whether the side margin goes right, left or on both sides.
 */
package com.cf.chateva.module.creator

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridMarginDecoration(@Px private val mMarginPx: Int) : RecyclerView.ItemDecoration() {
    /**
     * Throws IllegalStateException when the parent lacks a GridLayoutManager, because the column
     * math needs its span count.
     */
    private fun requireGridLayoutManager(parent: RecyclerView): GridLayoutManager {
        val layoutManager = parent.layoutManager
        return if (layoutManager is GridLayoutManager) {
            layoutManager
        } else {
            throw IllegalStateException("The layoutManager must be GridLayoutManager")
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val gridLayoutManager = requireGridLayoutManager(parent)
        val spanCount: Int = gridLayoutManager.spanCount
        outRect.top = mMarginPx
        outRect.bottom = mMarginPx
        val itemPosition: Int = gridLayoutManager.getPosition(view)
        // Column is position modulo spanCount, ignoring span sizes: with spanCount 3, position 3
        // gives 0 and lands here, position 5 gives (5+1)%3 == 0 and takes the next branch, and
        // position 4 takes the middle branch; with spanCount 1 every item lands here.
        if (itemPosition % spanCount == 0) {
            //最左侧列，右侧留分割
            outRect.right = mMarginPx
            outRect.left = 0
        } else if ((itemPosition + 1) % spanCount == 0) {
            //最右侧列，左侧留分割
            outRect.left = mMarginPx
            outRect.right = 0
        } else {
            //中间列，左右留分割
            outRect.left = mMarginPx
            outRect.right = mMarginPx
        }
    }
}
