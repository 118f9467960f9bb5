/*
 * Draws a speech-bubble shape filled with a diagonal linear gradient: a rounded rectangle whose
 * left edge sits at x = 16, with a small tail at the top-left reaching back toward x = 0. The
 * path, shader and layer rectangle are cached and rebuilt inside draw only when the bounds size
 * differs from the cached width and height. Because of that cache, colors and borderRadius set
 * later are read only on the next rebuild. The tail uses fixed pixel coordinates, while
 * borderRadius comes from the caller.
 */
package com.cf.chateva.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

class EvaDlgBackgroundDrawable : Drawable() {
    private var width: Int? = null
    private var height: Int? = null

    private val outerPath = Path();
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var shader: Shader? = null;
    private val rectF: RectF = RectF()

    var colors: IntArray = IntArray(2)
    var color = 0
    var borderRadius: Float = 0f

    override fun draw(canvas: Canvas) {
        val newWidth = bounds.width()
        val newHeight = bounds.height()
        // 如果新界限和之前的不一样。那么就重新计算模式和路径
        if (this.width == null || this.height == null || newWidth != this.width || newHeight != this.height) {
            outerPath.reset()

            //画外圈
            outerPath.moveTo(2.2f, 10.2f)
            outerPath.cubicTo(
                -1.5f,
                6.4f,
                1.1f,
                0f,
                6f,
                0f,
            )
            // Example: width 300 and borderRadius 48 end the top edge at x = 252, where the
            // top-right arc in the box 204..300 by 0..96 turns down the right side.
            outerPath.lineTo(newWidth - borderRadius, 0f)

            outerPath.arcTo(RectF(
                (newWidth - borderRadius*2),
                0f,
                newWidth.toFloat(),
                borderRadius*2,
            ), -90f, 90f)

            outerPath.lineTo(newWidth.toFloat(), newHeight - borderRadius)

            outerPath.arcTo(RectF(
                newWidth - borderRadius*2,
                newHeight - borderRadius*2,
                newWidth.toFloat(),
                newHeight.toFloat(),
            ), 0f, 90f)

            outerPath.lineTo(16f, newHeight.toFloat())
            // The bottom-left arc sweeps from the bottom (90°) to the left (180°) and ends on the
            // x = 16 left edge.
            outerPath.arcTo(RectF(
               16f,
               newHeight.toFloat() - borderRadius*2,
               borderRadius*2 + 20,
               newHeight.toFloat()
            ), 90f, 90f)
            // The left edge stops at y = 22, where the curve back to the start point forms the
            // lower side of the tail.
            outerPath.lineTo(16f, 22f)
            outerPath.cubicTo(
                16f,
                18.5f,
                6.3f,
                14.3f,
                2.2f,
                10.2f,
            )

            outerPath.close();
            //画外圈结束

            if (colors.isNotEmpty()) {
                // Runs from bottom-left to top-right; null positions spread the colors evenly
                // along that line.
                shader = LinearGradient(
                    0f,
                    newHeight.toFloat(),
                    newWidth.toFloat(),
                    0f,
                    colors,
                    null,
                    Shader.TileMode.REPEAT
                )
                paint.shader = shader
            }

            rectF.set(0f, 0f, newWidth.toFloat(), newHeight.toFloat())

            this.width = newWidth
            this.height = newHeight
        }

        // 保存当前图层
        val saveCount = canvas.saveLayer(rectF, null)

        // 绘制外部路径
        canvas.drawPath(outerPath, paint)

        // 恢复到之前的图层
        canvas.restoreToCount(saveCount)
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }

}
