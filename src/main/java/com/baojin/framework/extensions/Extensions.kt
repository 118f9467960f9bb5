/*
 * Extension helpers for dp-to-pixel conversion, finding the Activity behind a Context, mapping a
 * Boolean to View visibility, and unwrapping a Result.
 */
package com.baojin.framework.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.view.View

val Int.dp: Float
    /**
     * Scales by the system display density, so 8.dp at density 2.0 gives 16f.
     */
    @JvmName("dpOf") get() = this * Resources.getSystem().displayMetrics.density

@JvmName("intGetDp")
fun Int.getDp(): Float = dp

fun getDp(value: Int): Float = value.dp

fun getActivity(context: Context?): Activity? {
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE

fun <T> Result<T>.get(): T = getOrThrow()
