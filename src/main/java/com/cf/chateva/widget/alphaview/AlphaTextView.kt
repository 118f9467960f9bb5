/*
 * Fades the entire text view while pressed or disabled. refreshDrawableState picks the alpha, and
 * draw renders text and background into one layer at that alpha.
 */
package com.cf.chateva.widget.alphaview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Description:具有透明效果的textView
 */
class AlphaTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    /**
     * Starts at 255, so normal text draws without an extra layer.
     */
    private var viewAlpha = AlphaConstants.ALPHA_ENABLE

    override fun draw(canvas: Canvas) {
        if (AlphaConstants.ALPHA_ENABLE != viewAlpha) {
            // A layer of the view's full width and height in local coordinates covers everything
            // super.draw paints.
            val layerId = canvas.saveLayerAlpha(
                0f, 0f, width.toFloat(), height.toFloat(), viewAlpha
            )
            super.draw(canvas)
            canvas.restoreToCount(layerId)
        } else {
            super.draw(canvas)
        }
    }

    override fun refreshDrawableState() {
        // Disabled yields 71 regardless of press; enabled yields 127 when pressed and 255
        // otherwise.
        viewAlpha = if (isEnabled) {
            if (isPressed)

                AlphaConstants.ALPHA_PRESSED
            else
                AlphaConstants.ALPHA_ENABLE
        } else AlphaConstants.ALPHA_UNABLE
        super.refreshDrawableState()
        // Requests a redraw so draw applies the new alpha.
        invalidate()
    }
}
