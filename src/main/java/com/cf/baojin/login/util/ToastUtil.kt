/*
 * Shows short toasts on the login proxy's context, turning resource ids into strings first.
 */
package com.cf.baojin.login.util

import android.widget.Toast
import com.cf.baojin.login.proxy.LoginAppProxy

/**
 * Toasts of the login SDK. singleShow replaces the toast it showed last.
 */
object ToastUtil {
    /**
     * Only singleShow sets this, so a toast from show is never cancelled by a later singleShow.
     */
    private var last: Toast? = null

    fun show(msg: String) {
        Toast.makeText(LoginAppProxy.context, msg, Toast.LENGTH_SHORT).show()
    }

    fun show(resId: Int) {
        show(LoginAppProxy.context.getString(resId))
    }

    fun singleShow(msg: String) {
        last?.cancel()
        last = Toast.makeText(LoginAppProxy.context, msg, Toast.LENGTH_SHORT).also { it.show() }
    }

    fun singleShow(resId: Int) {
        singleShow(LoginAppProxy.context.getString(resId))
    }
}
