/*
 * Draws a rounded frame: a rounded rectangle filled with a vertical gradient, with a smaller inner
 * rounded rectangle cleared out so only a border of per-side widths remains. Geometry and shader
 * are cached and rebuilt in draw when the bounds size changes, or when setColors, borderRadius or
 * borderRadii clear the cached width. Both paths are drawn into an off-screen layer. The shared
 * paint is switched to CLEAR for the inner path and reset afterwards.
 */
package com.cf.chateva.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

class GradientRoundBackgroundDrawable(
    leftBorderWidth: Float, rightBorderWidth: Float, topBorderWidth: Float, bottomBorderWidth: Float,
) : Drawable() {

    /**
     * Uses the same border width on all four sides.
     */
    constructor(
        borderWidth: Float
    ) : this(borderWidth, borderWidth, borderWidth, borderWidth)

    private var leftBorderWidth: Float
    private var rightBorderWidth: Float
    private var topBorderWidth: Float
    private var bottomBorderWidth: Float

    private var width: Int? = null
    private var height: Int? = null

    private val outerPath = Path()
    private val innerPath = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var shader: Shader? = null;
    private val rectF: RectF = RectF()

    private var colors: IntArray = IntArray(2)

    // Each change clears the cached size, so the next draw rebuilds the paths and the shader.
    fun setColors(colors: IntArray) {
        this.colors = colors
        width = null
    }
    var borderRadius: Float = 0f
        set(value) { field = value; width = null }
    /**
     * When non-empty, this overrides borderRadius for both paths; Path.addRoundRect expects x/y
     * radius pairs for the four corners, eight values in all.
     */
    var borderRadii: FloatArray = floatArrayOf()
        set(value) { field = value; width = null }
    var color: Int = 0

    override fun draw(canvas: Canvas) {
        val newWidth = bounds.width()
        val newHeight = bounds.height()
        // 如果新界限和之前的不一样。那么就重新计算模式和路径
        if (this.width == null || this.height == null || newWidth != this.width || newHeight != this.height) {
            outerPath.reset()
            innerPath.reset()

            if (borderRadii.isNotEmpty()) {
                outerPath.addRoundRect(
                    0f, 0f,
                    newWidth.toFloat(),
                    newHeight.toFloat(),
                    borderRadii,
                    Path.Direction.CW
                )
                // The inner rectangle reuses the outer radii; for example, bounds of 100 by 40
                // with a 2 px border cut out the box 2..98 by 2..38 with the same corner radii.
                innerPath.addRoundRect(
                    leftBorderWidth,
                    topBorderWidth,
                    newWidth - rightBorderWidth,
                    newHeight - bottomBorderWidth,
                    borderRadii,
                    Path.Direction.CW
                )
            } else {
                outerPath.addRoundRect(
                    0f, 0f,
                    newWidth.toFloat(),
                    newHeight.toFloat(),
                    borderRadius,
                    borderRadius,
                    Path.Direction.CW
                )
                innerPath.addRoundRect(
                    leftBorderWidth,
                    topBorderWidth,
                    newWidth - rightBorderWidth,
                    newHeight - bottomBorderWidth,
                    borderRadius,
                    borderRadius,
                    Path.Direction.CW
                )
            }

            if (colors.isNotEmpty()) {
                // Runs from the top (first color) to the bottom (last color).
                shader = LinearGradient(
                    0f,
                    0f, 0f, newHeight.toFloat(),
                    colors, null, Shader.TileMode.REPEAT
                )
                paint.shader = shader
            }
            rectF.set(0f, 0f, newWidth.toFloat(), newHeight.toFloat())
            this.width = newWidth
            this.height = newHeight
        }
        // The layer makes CLEAR erase only the outer shape just drawn, not the pixels already on
        // the canvas beneath it.
        val saveCount = canvas.saveLayer(rectF, null)
        // 绘制外部路径
        canvas.drawPath(outerPath, paint)

        // 切换混合模式为CLEAR，使绘制的图形变为空白
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // 绘制内部路径
        canvas.drawPath(innerPath, paint)

        // 恢复混合模式为SRC_OVER，以便后续绘制不受影响
        paint.xfermode = null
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

    /**
     * Stores the constructor widths; although declared last, this block still runs during
     * construction, before any draw.
     */
    init {
        this.leftBorderWidth = leftBorderWidth
        this.rightBorderWidth = rightBorderWidth
        this.topBorderWidth = topBorderWidth
        this.bottomBorderWidth = bottomBorderWidth
    }
}
