/*
 * Builds one settings row from an inflated layout with a title, an optional left icon, a value
 * text, a right arrow and a bottom line, all configured once from XML attributes in init. After
 * construction callers change only the title and value text, and the binding is public so other
 * children can be reached directly. The typed array is read in full and recycled before init ends.
 */
package com.cf.chateva.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.cf.chateva.R
import com.cf.chateva.databinding.ItemEvaIntroSettingBinding
import com.cf.chateva.imageloader.loadPic

private const val TAG = "EvaIntroSettingView"

class EvaIntroSettingView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val viewBinding: ItemEvaIntroSettingBinding


    fun getItemValueText(): CharSequence {
        return viewBinding.tvValue.text
    }

    /**
     * Forces the value text visible, whatever its state in the layout, before setting it.
     */
    fun setItemValueText(value: CharSequence) {
        with(viewBinding.tvValue) {
            this.visibility = VISIBLE
            text = value
        }
    }

    fun setTitle(title: String) {
        viewBinding.tvTitle.text = title
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_eva_intro_setting, this)
        viewBinding = ItemEvaIntroSettingBinding.bind(this)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EvaIntroSettingView, defStyleAttr, 0)
        if (typedArray.hasValue(R.styleable.EvaIntroSettingView_android_textSize)) {
            // getDimension already returns pixels, so the size is applied in PX; for example 14sp
            // at a scaled density of 3 arrives as 42 and is applied as 42 px.
            viewBinding.tvTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                typedArray.getDimension(R.styleable.EvaIntroSettingView_android_textSize, 0f)
            )
        }

        // Without this attribute the line keeps the visibility set in the layout.
        if (typedArray.hasValue(R.styleable.EvaIntroSettingView_bottomLineVisiable)) {
            viewBinding.vUnderline.visibility = if (typedArray.getBoolean(R.styleable.EvaIntroSettingView_bottomLineVisiable, false)) VISIBLE else GONE
        }

        // The arrow is shown unless the attribute is explicitly false; a tint is applied only when
        // one is given.
        if (typedArray.getBoolean(R.styleable.EvaIntroSettingView_rightIconVisiable, true)) {
            viewBinding.ivRightArrow.visibility = VISIBLE
            if (typedArray.hasValue(R.styleable.EvaIntroSettingView_rightIconTint)) {
                viewBinding.ivRightArrow.imageTintList = ColorStateList.valueOf(
                    typedArray.getColor(
                        R.styleable.EvaIntroSettingView_rightIconTint,
                        0
                    )
                )
            }
        } else {
            viewBinding.ivRightArrow.visibility = GONE
        }

        // A missing android:text yields null, which leaves the title empty.
        viewBinding.tvTitle.text = typedArray.getString(R.styleable.EvaIntroSettingView_android_text)
        if (typedArray.hasValue(R.styleable.EvaIntroSettingView_leftIconSrc)) {
            viewBinding.ivIcon.visibility = VISIBLE
            val resId = typedArray.getResourceId(R.styleable.EvaIntroSettingView_leftIconSrc, -1)
            resId.loadPic(viewBinding.ivIcon)
        } else {
            viewBinding.ivIcon.visibility = GONE
        }
        typedArray.recycle()
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
}
