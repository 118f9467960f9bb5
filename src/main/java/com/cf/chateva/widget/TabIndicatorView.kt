/*
 * Renders one tab entry as an icon, a title and a red dot inflated from view_tab_indicator.
 * Assigning tab fills in the icon and title. setSelected then bolds or un-bolds whatever title
 * text is on screen. If tab is assigned after selection, the plain title replaces any bold text.
 */
package com.cf.chateva.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.cf.chateva.R
import com.cf.chateva.bean.Tab
import com.cf.chateva.databinding.ViewTabIndicatorBinding

class TabIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val viewBinding: ViewTabIndicatorBinding

    init {
        // Inflated with attachToRoot false and added on the next line, so the layout root becomes
        // this view's child and can be bound directly.
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_tab_indicator, this, false)
        addView(contentView)
        viewBinding = ViewTabIndicatorBinding.bind(contentView)
    }

    var tab: Tab? = null
        set(value) {
            field = value
            // A null tab leaves the current icon and title on screen.
            if (value != null) {
                viewBinding.tabIcon.setImageResource(value.icon)
                viewBinding.tabTitle.text = value.title
            }
        }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            // Wraps the shown title in a bold StyleSpan over its full length; for a title "Home"
            // the span covers 0 to 4.
            val spanned = SpannableStringBuilder(viewBinding.tabTitle.text)
            spanned.setSpan(StyleSpan(Typeface.BOLD), 0, viewBinding.tabTitle.text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            viewBinding.tabTitle.text = spanned
        } else {
            // toString() drops every span, which is how the bold style is removed.
            viewBinding.tabTitle.text = viewBinding.tabTitle.text.toString()
        }
    }

    fun showRedDot(bShow: Boolean) {
        // GONE rather than INVISIBLE, so the hidden dot frees its space in the layout.
        viewBinding.tabReddot.visibility = if (bShow) View.VISIBLE else View.GONE
    }
}
