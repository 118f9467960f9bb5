/*
 * Builds one question row in code: a single-line text that fills the free width, followed by a
 * fixed-size right arrow. The text setter shows the string after a bullet. The color property
 * reads the current text color, and its setter tints the text and the arrow together.
 */
package com.cf.chateva.module.skill.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.baojin.framework.extensions.getDp
import com.cf.chateva.R

/**
 * Description: 问题列表项
 */
class ChatQuestionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val questionView: TextView
    private val arrowIconView: ImageView

    /**
     * The field keeps the plain string without the bullet, and that is what callers read back.
     */
    var text: String? = null
        set(value) {
            field = value
            questionView.text = "\u2022 $value"
        }

    var color: Int
        get() = questionView.currentTextColor
        set(@ColorInt value) {
            questionView.setTextColor(value)
            arrowIconView.imageTintList = ColorStateList.valueOf(value)
        }

    /**
     * Both views are created here before any property is set, since the text and color setters
     * write straight into them.
     */
    init {
        orientation = HORIZONTAL

        /** init item content **/
        questionView = TextView(context).apply {
            // Zero width with weight 1 makes the text take whatever width the 24dp arrow leaves.
            // Long questions are then cut with an ellipsis at the end instead of pushing the arrow
            // out.
            layoutParams = LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
                gravity = Gravity.CENTER_VERTICAL
            }

            gravity = Gravity.START
            textSize = 14f
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
        }

        addView(questionView)

        arrowIconView = ImageView(context).apply {
            layoutParams = LayoutParams(24.getDp().toInt(), 24.getDp().toInt()).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            setImageResource(R.drawable.common_right_arrow)
            // White is only the starting tint, and setting color replaces it.
            imageTintList = ColorStateList.valueOf(Color.WHITE)
        }

        addView(arrowIconView)
    }
}
