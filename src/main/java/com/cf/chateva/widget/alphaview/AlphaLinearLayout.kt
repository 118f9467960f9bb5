/*
 * Applies press and disable fading to the children of a linear layout. refreshDrawableState sets
 * viewAlpha and requests a redraw, and drawChild wraps each child's drawing in a layer at that
 * alpha. The unchanged 255 state draws children directly.
 */
package com.cf.chateva.widget.alphaview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * Description:具有透明效果的linearLayout
 */
class AlphaLinearLayout : LinearLayout {
    /**
     * Only refreshDrawableState writes this, and drawChild reads it on every draw pass.
     */
    private var viewAlpha = AlphaConstants.ALPHA_ENABLE

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?) : super(context)

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        return if (AlphaConstants.ALPHA_ENABLE != viewAlpha) {
            // Layer bounds are the child's left, top, right and bottom; pressed gives alpha 127,
            // about half of 255.
            val layerId = canvas.saveLayerAlpha(
                    child.left.toFloat(), child.top.toFloat(), child.right.toFloat(),
                    child.bottom.toFloat(), viewAlpha)
            val drawn = super.drawChild(canvas, child, drawingTime)
            // Popping back to layerId blends the child onto the canvas and leaves the save count
            // as it was.
            canvas.restoreToCount(layerId)
            drawn
        } else {
            super.drawChild(canvas, child, drawingTime)
        }
    }

    override fun refreshDrawableState() {
        // The enabled check comes first, so a disabled view stays at 71 even while touched.
        viewAlpha = if (isEnabled) {
            if (isPressed)
                AlphaConstants.ALPHA_PRESSED
            else
                AlphaConstants.ALPHA_ENABLE
        } else AlphaConstants.ALPHA_UNABLE
        super.refreshDrawableState()
        // Forces the next draw pass to use the alpha chosen above.
        invalidate()
    }
}
