/*
 * String keys naming app values such as guide and privacy flags, account uid and tokens, login
 * history and popup display times.
 */
package com.cf.chateva.constant

@Retention(AnnotationRetention.SOURCE)
annotation class Key {
    companion object {
        const val KEY_USER_GUIDE_PAGE = "key_user_guide_page" //引导页展示
        const val KEY_IS_SHOWED_PRIVACY_DLG = "key_is_showed_privacy_dlg" //私密弹窗展示
        const val KEY_ACCOUNT_UID = "key_account_uid"
        const val KEY_ACCOUNT_TOKEN = "key_account_token"
        const val KEY_ACCOUNT_REFRESH_TOKEN = "key_account_refresh_token"
        const val KEY_LOGINED_PHONE_ACCOUNT = "key_logined_phone_account"
        /**
         * Lookups use the string value, not the constant name, and this string differs from the
         * name.
         */
        const val KEY_LOGIN_HISTORY = "key_login_phone_history"
        const val KEY_NETWORK_TEST = "key_network_test" //接口测试板
        const val APP_FIRST_INSTALL_TIME = "app_first_install_time"//app安装时间
        /**
         * The string value starts with statis, unlike the SATIS constant name, so it must be
         * written exactly as it is.
         */
        const val SATIS_POPUP_DIALOG_TIME = "statis_popup_dialog_time"//满意度弹窗展示时间
        const val POPUP_DIALOG_TIME = "popup_dialog_time"//弹窗展示时间
        const val CHAT_FEEDBACK_POPUP_TIME = "chat_feedback_popup_time"//聊天反馈弹窗展示时间
    }
}
