/*
 * Top-level helpers that hide the soft keyboard through a view's window token, or ask to show it
 * for that view; a null view is ignored.
 */
package com.cf.baojin.login.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun hideSoftInput(context: Context, v: View?) {
    v ?: return
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(v.windowToken, 0)
}

fun showSoftInput(context: Context, v: View?) {
    v ?: return
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(v, 0)
}
