/*
 * Every constructor passes its context through getFixedContext before handing it to the WebView
 * superclass. That gives all five construction paths one shared hook for the context the view
 * receives.
 */
package com.cf.chateva.module.webview

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class LollipopFixedWebView : WebView {

    constructor(context: Context) : super(getFixedContext(context)) {}

    constructor(context: Context, attrs: AttributeSet?) : super(
        getFixedContext(context),
        attrs
    ) {
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(getFixedContext(context), attrs, defStyle) {
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyle: Int, privateBrowsing: Boolean
    ) : super(getFixedContext(context), attrs, defStyle, privateBrowsing) {
    }

    @TargetApi(21)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(getFixedContext(context), attrs, defStyleAttr, defStyleRes) {
    }

    companion object {
        /**
         * Returns its argument unchanged, so for now the view acts exactly like a plain WebView
         * built with the same context.
         */
        fun getFixedContext(context: Context): Context {
            return context
        }
    }
}
