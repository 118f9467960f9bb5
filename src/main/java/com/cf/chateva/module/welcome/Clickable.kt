/*
 * A ClickableSpan that draws its text in a fixed colour with no underline or shadow, and ignores
 * taps unless a subclass overrides onClick.
 */
package com.cf.chateva.module.welcome

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 可以控制点击文字间的可点击效果
 */
open class Clickable(val color: Int) : ClickableSpan() {

    override fun onClick(widget: View) {

    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false// 去除下划线
        ds.clearShadowLayer()
    }
}
