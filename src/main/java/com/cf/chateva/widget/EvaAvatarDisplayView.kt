/*
 * Builds a compound view that inflates its layout into itself and gives the background child a
 * rounded gradient bubble drawn by EvaDlgBackgroundDrawable. It then shows a fixed message in
 * which the assistant title is highlighted by a span. All setup runs once in init, and the
 * secondary constructors only supply null attributes and a zero default style.
 */
package com.cf.chateva.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.baojin.framework.extensions.dp
import com.cf.chateva.R
import com.cf.chateva.databinding.ViewEvaDisplayBinding
import com.cf.chateva.widget.text.RoundBackgroundColorSpan

class EvaAvatarDisplayView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val viewBinding: ViewEvaDisplayBinding

    private var hintText: CharSequence? = null;

    /**
     * Replaces the whole spanned message built in init with plain value, so the title highlight is
     * lost.
     */
    private fun setHintText(value: CharSequence) {
        hintText = value;

        viewBinding.tvContent.text = value;
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_eva_display, this)
        viewBinding = ViewEvaDisplayBinding.bind(this)

        viewBinding.background.background = EvaDlgBackgroundDrawable().apply {
            colors = intArrayOf(
                0xFF83FF91.toInt(),
                0xFF34E8FF.toInt()
            )
            borderRadius = 16.dp.toFloat()
        }

        val title = context.getString(R.string.ai_assistant)
        val display = SpannableStringBuilder(context.getString(R.string.chat_eva_display_dialog_message))
        // Highlights the first occurrence of the title inside the message; INCLUSIVE_EXCLUSIVE
        // lets text inserted at the span start join it, but not text inserted at its end.
        val start = display.indexOf(title)
        display.setSpan(
            RoundBackgroundColorSpan(0xFFC0FFAA.toInt(), 0xFF094551.toInt()),
            start,
            start + title.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        viewBinding.tvContent.text = display
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

}
