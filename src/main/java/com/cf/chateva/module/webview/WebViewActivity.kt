/*
 * Shows one web page in a screen with a navigation bar, a WebView and a loading indicator. Callers
 * start it through startWebActivity, which puts a title and a URL into intent extras. onCreate
 * reads them back, sets the bar title, loads the URL and installs a WebViewClient. That client
 * keeps followed links inside this WebView and hides the indicator when a page finishes.
 */
package com.cf.chateva.module.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.cf.chateva.base.BaseActivity
import com.cf.chateva.databinding.ActivityWebviewBinding
import com.cf.chateva.widget.NavigationView

class WebViewActivity: BaseActivity<ActivityWebviewBinding>() {

    override fun getInflater(): (LayoutInflater) -> ActivityWebviewBinding
        = ActivityWebviewBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSystemBar()
        initView(intent)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView(intent: Intent){
        val title = intent.getStringExtra(WEBVIEW_TITLE)
        val url = intent.getStringExtra(WEBVIEW_URL)
        // With no title extra, the navigation bar keeps whatever the layout gives it.
        title?.run {
            updateTitle(this)
        }
        // A missing URL extra falls back to an empty string rather than null.
        viewBinding.webView.loadUrl(url ?: "")
        viewBinding.webView.webViewClient = object :WebViewClient(){
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {

            }

            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of passing it to another app. This String overload serves platforms before API 24,
            // and the request overload below serves newer ones.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                view.loadUrl(url ?: "")
                return true
            }
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                view.loadUrl(request.url.toString())
                return true
            }
            // This fires after every finished load, error pages included, so the loading view is hidden after the
            // first one and never shown again here.
            override fun onPageFinished(view: WebView?, url: String?) {
                viewBinding.pbLoading.visibility = View.GONE
            }
        }
    }

    private fun updateTitle(title: String) {
        viewBinding.navigationBar.setParameter(
            NavigationView.ParameterBuilder()
                .setShowBack(true)
                .setShowTitle(true, Gravity.CENTER)
                .setTitle(title)
        )
    }

    override val pageName: String
        get() = "web_view"

    companion object{
        const val WEBVIEW_TITLE = "title"
        const val WEBVIEW_URL = "url"
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an Activity, such as the
         * one LinkClickable keeps.
         */
        fun startWebActivity(context: Context, url : String ,title: String){
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(WEBVIEW_TITLE, title)
            intent.putExtra(WEBVIEW_URL, url)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)

        }
    }
}
