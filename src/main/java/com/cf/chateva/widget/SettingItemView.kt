package com.cf.chateva.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.cf.chateva.R
import com.cf.chateva.databinding.ViewSettingItemBinding

/**
 * A view for a setting item.
 */
class SettingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    // View binding
    val viewBinding = ViewSettingItemBinding.bind(LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, false))

    /**
     * The layout was inflated without attaching, so the binding root only becomes a child here.
     */
    init {
        addView(viewBinding.root)

        // Initialize attribute values.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView, defStyleAttr, 0)
        // If the attribute is unset, the title is empty.
        viewBinding.tvTitle.text = typedArray.getString(R.styleable.SettingItemView_settingTitle)
        // The TypedArray must not be read after it is recycled.
        typedArray.recycle()
    }
}
