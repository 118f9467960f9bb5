/*
 * Checks the clickable spans PrivacyAgreement puts in the consent text: their order, the text each
 * covers, and that clicking each starts WebViewActivity on its page with its title shown. The
 * started intent is taken from the host's shadow and replayed into a built WebViewActivity.
 */
package com.cf.chateva.module.welcome

import android.app.Activity
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cf.chateva.R
import com.cf.chateva.module.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyAgreementTest {
    /**
     * Collects the text of every TextView under v, depth first, so the web page's title can be
     * found anywhere in its window.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The consent text's first 《…》 opens the user agreement, its last the privacy policy, each titled in WebViewActivity. */
    @Test fun consentLinksOpenTheirPagesInWebView() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val text = PrivacyAgreement.getPrivacyUserAgreement(host, host.getString(R.string.personal_information_guide_content))
        // Sorted by start offset, so the first link is the earlier one in the text, in the order
        // the pages list below expects.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("《用户协议》", "《隐私政策》"), links.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        val pages = listOf("用户协议" to "https://www.app-site.example/privacy/license.html",
            "隐私政策" to "https://www.app-site.example/privacy/privacy.html")
        links.zip(pages).forEach { (link, page) ->
            link.onClick(TextView(host))
            val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            assertEquals(page.second, shadowOf(web.viewBinding.webView).lastLoadedUrl)
            assertNotNull(texts(web.window.decorView).find { it == page.first })
        }
    }
}
