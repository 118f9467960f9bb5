/*
 * Remembers whether the user has agreed to the privacy dialog, using one persisted boolean flag
 * that defaults to false.
 */
package com.cf.chateva.module.welcome

import com.cf.chateva.persistence.AweKeyValue

class WelcomeStorage {

    companion object {
        @JvmStatic
        fun agreePrivacyAgreement() {
            AweKeyValue.putBoolean("key_is_showed_privacy_dlg", true)
        }

        @JvmStatic
        fun needShowWelcomePage(): Boolean {
            return !AweKeyValue.getBoolean("key_is_showed_privacy_dlg", false)
        }
    }
}
