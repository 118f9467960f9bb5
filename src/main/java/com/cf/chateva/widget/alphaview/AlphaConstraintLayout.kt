/*
 * Fades its children by press and enable state. refreshDrawableState picks an alpha from
 * AlphaConstants and invalidates. drawChild then paints each child into an offscreen layer at that
 * alpha. At full opacity the layer is skipped, so the normal state adds no extra pass.
 */
package com.cf.chateva.widget.alphaview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Description:具有透明效果的constraintLayout
 */
class AlphaConstraintLayout : ConstraintLayout {
    /**
     * Starts at ALPHA_ENABLE (255), so the first draw is opaque before any state refresh.
     */
    private var viewAlpha = AlphaConstants.ALPHA_ENABLE

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?) : super(context!!)

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        return if (AlphaConstants.ALPHA_ENABLE != viewAlpha) {
            // The layer covers only the child's bounds in parent coordinates; when pressed, 127 of
            // 255 draws the child at about half opacity.
            val layerId = canvas.saveLayerAlpha(
                    child.left.toFloat(), child.top.toFloat(), child.right.toFloat(),
                    child.bottom.toFloat(), viewAlpha)
            val drawn = super.drawChild(canvas, child, drawingTime)
            // Restoring to layerId composites the layer at viewAlpha and pops it, keeping the
            // canvas save stack balanced.
            canvas.restoreToCount(layerId)
            drawn
        } else {
            super.drawChild(canvas, child, drawingTime)
        }
    }

    override fun refreshDrawableState() {
        // Disabled wins over pressed: a disabled view gets ALPHA_UNABLE (71) even while pressed.
        viewAlpha = if (isEnabled) {
            if (isPressed)
                AlphaConstants.ALPHA_PRESSED
            else
                AlphaConstants.ALPHA_ENABLE
        } else AlphaConstants.ALPHA_UNABLE
        super.refreshDrawableState()
        // invalidate forces a redraw, so the new alpha shows at once.
        invalidate()
    }
}
