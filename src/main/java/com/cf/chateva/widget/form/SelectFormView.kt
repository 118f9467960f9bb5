/*
 * A form field that offers a set of text chips to choose from. At inflation the title can come
 * from the XML attribute formTitle. fillData then sets the title from the label and adds one
 * CheckedTextView per option into cgSelect. value has no backing field and reads and writes the
 * choice through cgSelect each time.
 */
package com.cf.chateva.widget.form

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckedTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.baojin.framework.extensions.getDp
import com.cf.chateva.R
import com.cf.chateva.bean.FormInput
import com.cf.chateva.databinding.ViewFormSelectInputBinding

class SelectFormView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ConstraintLayout(
    context,
    attr,
    defStyleAttr
), FormInputWidget {
    /**
     * Inflating with this as the parent attaches the layout's views directly under this
     * ConstraintLayout.
     */
    private val viewBinding: ViewFormSelectInputBinding =
        ViewFormSelectInputBinding.inflate(LayoutInflater.from(context), this)

    override var fieldName: String = ""
    override var requiredValue: Boolean = false
    /**
     * No stored state: the getter and setter delegate to cgSelect on every access, so they act on
     * whatever chips it holds at that moment.
     */
    override var value: String?
        get() = viewBinding.cgSelect.getChoice()
        set(value) {
            viewBinding.cgSelect.selectValue(value)
        }

    override var inputLabel: String = ""

    init {
        //获取相关声明的属性
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.SelectFormView)
        //标题
        if (typedArray.hasValue(R.styleable.SelectFormView_formTitle)) {
            viewBinding.layoutTitle.tvTitle.text = typedArray.getString(R.styleable.SelectFormView_formTitle)
        }
        typedArray.recycle()

    }

    /**
     * A required flag of null counts as false, and the label overrides any title set from
     * formTitle.
     */
    fun fillData(data: FormInput) {
        fieldName = data.field
        requiredValue = data.required ?: false
        inputLabel = data.name
        viewBinding.layoutTitle.tvTitle.text = inputLabel
        // Both paddings are computed once and shared by every chip built in the loop.
        val padHorizontal = getDp(16).toInt()
        val padVertical = getDp(8).toInt()
        // Null options add no chips.
        data.options?.forEach {
            val tv = CheckedTextView(context).apply {
                setPadding(padHorizontal, padVertical, padHorizontal, padVertical)
                textSize = 14f
                setTextColor(
                    resources.getColorStateList(
                        R.color.selector_form_select_chip_text,
                        null
                    )
                )
                setBackgroundResource(R.drawable.bg_creator_chip_selector)
                text = it
            }
            viewBinding.cgSelect.addView(tv)
        }
        // The required marker shows only when the flag is true.
        viewBinding.layoutTitle.tvRequired.isVisible = requiredValue == true
    }
}
