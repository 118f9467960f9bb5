/*
 * Lays out a row with a title and, beside it, either a text value or a round icon. Initial content
 * comes from the UserCenterItemView styleable attributes, read once in init. Later, setIcon and
 * setRmtImgUrl switch the row to the icon, and setValue switches it to the value. After any of
 * those three calls exactly one of the two is visible; setTitle changes only the title. All images
 * load through ImgLoader.loadRoundImg.
 */
package com.cf.chateva.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.cf.chateva.R
import com.cf.chateva.databinding.ItemUserCenterBinding
import com.cf.chateva.imageloader.ImgLoader
import com.cf.chateva.R.styleable as Styleable

class UserCenterItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewBinding: ItemUserCenterBinding

    init {
        // Inflated with this as root, so the layout's views attach straight to this view before
        // binding.
        val contentView = LayoutInflater.from(context).inflate(R.layout.item_user_center, this)
        viewBinding = ItemUserCenterBinding.bind(contentView)

        // defStyleAttr is passed on as the default style attribute. The TypedArray must be
        // recycled after all attributes are read, which happens at the end of init.
        val ta = context.obtainStyledAttributes(attrs, Styleable.UserCenterItemView, defStyleAttr, 0)

        // getString yields null when ucValue is absent, which leaves the value text empty.
        viewBinding.tvValue.text = ta.getString(Styleable.UserCenterItemView_ucValue)
        // Without ucTitle, the title set in the layout file stays.
        if (ta.hasValue(Styleable.UserCenterItemView_ucTitle)) {
            viewBinding.tvTitle.text = ta.getString(Styleable.UserCenterItemView_ucTitle)
        }
        // An icon attribute shows the icon; otherwise the value shows only when one is given.
        if (ta.hasValue(Styleable.UserCenterItemView_ucIcon)) {
            // hasValue above already confirmed the attribute, so -1 only comes back if it is not a
            // resource reference.
            val icon = ta.getResourceId(Styleable.UserCenterItemView_ucIcon, -1)
            ImgLoader.loadRoundImg(icon, viewBinding.ivIcon)
            showIcon()
        } else {
            viewBinding.tvValue.visibility = if (ta.hasValue(Styleable.UserCenterItemView_ucValue)) View.VISIBLE else View.GONE
        }

        ta.recycle()
    }

    private fun showIcon() {
        viewBinding.tvValue.visibility = View.GONE
        viewBinding.ivIcon.visibility = View.VISIBLE
    }

    /**
     * Only setValue calls this; it hides any icon so the row shows text alone.
     */
    private fun showValue() {
        viewBinding.tvValue.visibility = View.VISIBLE
        viewBinding.ivIcon.visibility = View.GONE
    }

    fun setIcon(@DrawableRes icon: Int) {
        ImgLoader.loadRoundImg(icon, viewBinding.ivIcon)
        showIcon()
    }

    /**
     * Loads a remote image into the icon slot; defIcon is passed to ImgLoader in both trailing
     * arguments.
     */
    fun setRmtImgUrl(imgUrl: String, defIcon: Int) {
        ImgLoader.loadRoundImg(imgUrl, viewBinding.ivIcon, defIcon, defIcon)
        showIcon()
    }

    fun setTitle(title: CharSequence) {
        viewBinding.tvTitle.text = title
    }

    /**
     * Setting a value hides any icon shown earlier, as well as any icon shown because of ucIcon at
     * inflation.
     */
    fun setValue(value: CharSequence) {
        viewBinding.tvValue.text = value
        showValue()
    }
}
