/*
 * Shows short toasts through SafeToast using AweApplication.context. show creates independent
 * toasts that can stack. singleShow cancels the toast kept in mToast before showing a new one, so
 * only the latest singleShow toast remains.
 */
package com.cf.chateva.util

import android.widget.Toast
import androidx.annotation.StringRes
import com.cf.android.commonlib.toast.SafeToast
import com.cf.chateva.AweApplication

class ToastUtil {
    companion object {
        private var mToast: SafeToast? = null
        fun show(resId: Int) {
            SafeToast.makeText(
                AweApplication.context,
                resId,
                Toast.LENGTH_SHORT
            ).show()
        }

        fun show(text: String) {
            SafeToast.makeText(
                AweApplication.context,
                text,
                Toast.LENGTH_SHORT
            ).show()
        }

        fun singleShow(text: String) {
            // Cancelling before replacing stops rapid calls from queuing. Toasts created by show
            // are never stored, so they are not cancelled here.
            mToast?.cancel()
            mToast = SafeToast.makeText(
                AweApplication.context,
                text, Toast.LENGTH_SHORT
            )
            mToast?.setText(text)
            mToast?.show()
        }

        fun singleShow(@StringRes resId: Int) {
            mToast?.cancel()
            mToast = SafeToast.makeText(
                AweApplication.context,
                resId,
                Toast.LENGTH_SHORT
            )
            mToast?.setText(resId)
            mToast?.show()
        }
    }
}
