/*
 * On a tap, opens WebViewActivity with this span's URL and title. The context is held weakly so
 * the span does not keep it alive. If that context has been collected, the tap does nothing.
 */
package com.cf.chateva.module.welcome

import android.content.Context
import android.view.View

import com.cf.chateva.module.webview.WebViewActivity

import java.lang.ref.WeakReference

class LinkClickable(
    private val url: String,
    private val title: String,
    context: Context,
    color: Int,
) : Clickable(color) {

    private val weakCtx = WeakReference(context)

    override fun onClick(widget: View) {
        val context = weakCtx.get()
        context?.run {
            WebViewActivity.startWebActivity(context, url, title)
        }
    }
}
