/*
 * Turns an agreement string into a SpannableString with two LinkClickable spans over bracketed
 * titles. The first bracket pair opens the user agreement page and the last pair opens the privacy
 * policy page. Both spans use the same highlight colour. The other two companion functions are an
 * empty method and a check that always returns false.
 */
package com.cf.chateva.module.welcome

import android.content.Context
import android.text.SpannableString
import android.text.Spanned

import com.cf.chateva.R

import kotlin.jvm.JvmStatic

class PrivacyAgreement {
    companion object {
        @JvmStatic
        fun getPrivacyUserAgreement(
            context:Context,
            agreement:String
        ): SpannableString{
            return SpannableString(agreement).apply {
                // The span runs from the first 《 through the first 》 inclusive, which is why the
                // end is it + 1. For example, in "Read 《A》 and 《B》" it covers indices 5 to 8,
                // which is 《A》.
                indexOf("《").also {agreementStart ->
                    indexOf("》").also {
                        val strTitle = context.getString(R.string.setting_item_user_agreement)
                        val colorTitle: Int = context.getResources().getColor(R.color.menu_item_select)
                        setSpan(
                            LinkClickable(
                                "https://www.app-site.example/privacy/license.html",
                                strTitle,
                                context,
                                colorTitle
                            ),
                            agreementStart,
                            it + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                // lastIndexOf picks the final pair, 13 to 16 (《B》) in that example. With only one
                // pair, both spans cover the same text. The string must contain both bracket
                // characters, since a missing one gives -1 and setSpan rejects that range.
                lastIndexOf("《").also { privacyStart ->
                    lastIndexOf("》").also {
                        val strTitle: String = context.getString(R.string.setting_item_privacy_policy)
                        val colorTitle: Int = context.getResources().getColor(R.color.menu_item_select)
                        setSpan(
                            LinkClickable(
                                "https://www.app-site.example/privacy/privacy.html",
                                strTitle,
                                context,
                                colorTitle
                            ),
                            privacyStart,
                            it + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        }

        fun getUserProtocol() {
        }

        @JvmStatic
        fun isGetPromotionUrl(): Boolean {
            return false
        }
    }
}
