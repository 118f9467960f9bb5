package com.cf.baojin.login.util

import com.cf.baojin.login.storage.LocalKV

/**
 * The user's consent to the login agreements, kept in the SDK's store.
 */
object AppUtil {
    private const val KEY_AGREE_PRIVACY = "agree_privacy"

    fun isAgreePrivacy(): Boolean = LocalKV.defSectionInstance().getBoolean(KEY_AGREE_PRIVACY, false)

    fun agreePrivacyAgreement() {
        LocalKV.defSectionInstance().putBoolean(KEY_AGREE_PRIVACY, true)
    }
}
