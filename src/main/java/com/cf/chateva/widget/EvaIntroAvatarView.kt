/*
 * Inflates an intro card with a message and a button-like text, and lets callers switch both texts
 * between a VIP and an unlock variant or set each from a string resource. Children may draw beyond
 * the card's bounds because clipping is turned off.
 */
package com.cf.chateva.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.cf.chateva.R
import com.cf.chateva.databinding.ViewEvaIntroCardBinding

class EvaIntroAvatarView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val viewBinding: ViewEvaIntroCardBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.view_eva_intro_card, this)
        viewBinding = ViewEvaIntroCardBinding.bind(this)

        clipChildren = false

        // Starts on the non-VIP message; the button keeps the layout's own text until setBtn or
        // talkingWithVip runs.
        viewBinding.tvEvaDialogMessage.text = context.getString(R.string.eva_dialog_message_unlock)
    }

    fun setBtn(@StringRes stringId: Int) {
        viewBinding.tvUnlock.setText(stringId)
    }

    fun setBtnListener(listener: View.OnClickListener) {
        viewBinding.tvUnlock.setOnClickListener(listener)
    }

    fun setDialogText(@StringRes stringId: Int){
        viewBinding.tvEvaDialogMessage.setText(stringId)
    }

    /**
     * Sets the message and the button together, so the two never show different states.
     */
    fun talkingWithVip(isVip: Boolean) {
        if (isVip) {
            viewBinding.tvEvaDialogMessage.setText(R.string.eva_dialog_message_vip)
            viewBinding.tvUnlock.setText(R.string.experience_now)
        }  else {
            viewBinding.tvEvaDialogMessage.setText(R.string.eva_dialog_message_unlock)
            viewBinding.tvUnlock.setText(R.string.unlock)
        }
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
}
