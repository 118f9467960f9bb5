package com.cf.chateva.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDialog

/**
 * Base of the app's dialogs; subclasses that register themselves as show/dismiss listener override
 * onShow/onDismiss.
 */
open class CommonBaseDialog(context: Context, themeResId: Int) : AppCompatDialog(context, themeResId),
    DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    override fun onShow(dialog: DialogInterface?) {}

    override fun onDismiss(dialog: DialogInterface?) {}
}
