/*
 * ImageView that tints its drawable with the filterColor attribute, applied once at construction
 * through setColorFilter.
 */
package com.cf.chateva.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cf.chateva.R.styleable

class ColorFilterImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): AppCompatImageView(context, attrs, defStyle){
    init {
        val typedArray = context.obtainStyledAttributes(attrs, styleable.ColorFilterImageView)
        // The tint is black when the attribute is not set.
        setColorFilter(typedArray.getColor(styleable.ColorFilterImageView_filterColor,Color.BLACK))
        // The color has to be read before recycling, because the TypedArray may be reused after
        // this call.
        typedArray.recycle()
    }
}
