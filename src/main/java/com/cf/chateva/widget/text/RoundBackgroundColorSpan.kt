/*
 * Reserves the text width plus 8 pixels of padding on each side. In draw it paints a pill from the
 * line's top to its bottom, with a corner radius of half its height, and puts the text on the
 * baseline, inset by the padding.
 */
package com.cf.chateva.widget.text

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws the spanned text in textColor on a rounded rectangle of bgColor.
 */
class RoundBackgroundColorSpan(private val bgColor: Int, private val textColor: Int) : ReplacementSpan() {

    private val padding = 8f

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + padding * 2).toInt()

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val color = paint.color
        paint.color = bgColor
        val rect = RectF(x, top.toFloat(), x + paint.measureText(text, start, end) + padding * 2, bottom.toFloat())
        canvas.drawRoundRect(rect, (bottom - top) / 2f, (bottom - top) / 2f, paint)
        paint.color = textColor
        canvas.drawText(text ?: "", start, end, x + padding, y.toFloat(), paint)
        // Restores the paint's color, since the same paint goes on to draw the rest of the text.
        paint.color = color
    }
}
