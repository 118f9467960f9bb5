/*
 * Turns an agreement sentence into a SpannableString whose bracketed titles become links, drawn in
 * the sdk_login_link color and not underlined; a local helper adds one ClickableSpan per 《…》 pair.
 */
package com.cf.baojin.login.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.cf.baojin.login.R
import com.cf.baojin.login.proxy.LoginAppProxy

object PrivacyAgreement {
    /**
     * The first 《…》 links to the user agreement, the last to the privacy policy; both open through the app's
     * ILoginCallBack.startWebActivity.
     */
    fun getPrivacyUserAgreement(context: Context, agreement: String): CharSequence {
        val text = SpannableString(agreement)
        val color = context.resources.getColor(R.color.sdk_login_link)
        fun link(start: Int, end: Int, url: String, title: String) {
            // A bracket that is not found (index -1), or a 》 placed before its 《, skips that link
            // and leaves the text plain.
            if (start < 0 || end < start) return
            // The span runs to end + 1 so that the closing 》 is included: in 请阅读《用户协议》 the indices
            // 3 and 8 give a span from 3 to 9.
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    LoginAppProxy.callBack.startWebActivity(context, url, title)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = false
                }
            }, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        link(agreement.indexOf("《"), agreement.indexOf("》"), LoginAppProxy.userPolicyUrl,
            context.getString(R.string.setting_item_user_agreement))
        // With only one bracket pair, the first and last searches find the same title, so both
        // links cover it.
        link(agreement.lastIndexOf("《"), agreement.lastIndexOf("》"), LoginAppProxy.privacyPolicyUrl,
            context.getString(R.string.setting_item_privacy_policy))
        return text
    }
}
