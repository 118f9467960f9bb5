package com.cf.android.commonlib.toast

import android.content.Context
import android.widget.Toast

/**
 * A Toast wrapper: one toast per instance, its text replaceable until it is shown again.
 */
class SafeToast private constructor(private val toast: Toast) {

    companion object {
        @JvmStatic
        fun makeText(context: Context, text: CharSequence, duration: Int) =
            SafeToast(Toast.makeText(context, text, duration))

        @JvmStatic
        fun makeText(context: Context, resId: Int, duration: Int) =
            SafeToast(Toast.makeText(context, resId, duration))
    }

    fun show() = toast.show()

    fun cancel() = toast.cancel()

    fun setText(text: CharSequence) = toast.setText(text)

    fun setText(resId: Int) = toast.setText(resId)
}
