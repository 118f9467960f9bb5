/*
 * Keeps app-wide user state: it records the first launch time in the key-value store, derives
 * install-age flags from that time, stores popup timestamps, and caches a VIP flag that is fetched
 * in the background. Call init() first, or FIRST_INSTALL stays false. VIP_TYPE reads 0 until the
 * coroutine started by initVipInfo() finishes.
 */
package com.cf.chateva.global

import com.cf.chateva.module.account.AccountProxy
import com.cf.chateva.persistence.AweKeyValue
import com.cf.chateva.util.TimeUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object UserInfo {

    private var mIsFirstInstall = false

    /**
     * 1 不是会员，2会员
     */
    private var mVipType = 0

    val FIRST_INSTALL: Boolean
        get() = mIsFirstInstall

    fun init() {
        // A missing key returns the default -1, which marks a first install. The time is stored
        // only then, so later launches read false.
        mIsFirstInstall = AweKeyValue.getLong("app_first_install_time", -1) < 0L
        if (mIsFirstInstall) {
            AweKeyValue.putLong(
                "app_first_install_time",
                TimeUtils.getCurTimeMillis()
            )
        }
    }

    // Installed between 25 and 48 hours ago
    private fun isRetention(): Boolean {
        val time = AweKeyValue.getLong("app_first_install_time", -1)
        // Integer division truncates to whole hours. For example, 30.5 hours gives 30. If no time
        // was stored, the -1 default makes the hour count huge.
        val hours = (TimeUtils.getCurTimeMillis() - time) / (1 * 60 * 60 * 1000)
        // The inclusive range 25 to 47 means the app was installed on the second day.
        return hours in 25..47
    }

    val IS_RETENTION: Boolean
        get() = isRetention()

    val VIP_TYPE: Int
        get() = mVipType

    val chatFeedbackTime: Long
        get() = AweKeyValue.getLong("chat_feedback_popup_time", 0L)

    fun setChatFeedbackTime() {
        AweKeyValue.putLong(
            "chat_feedback_popup_time",
            TimeUtils.getCurTimeMillis()
        )
    }

    val popupSatisfiedTime: Long
        get() = AweKeyValue.getLong("statis_popup_dialog_time", 0L)

    val popupDialogTime: Long
        get() = AweKeyValue.getLong("popup_dialog_time", 0L)

    fun setPopupSatisfiedTime() {
        val current = TimeUtils.getCurTimeMillis()
        AweKeyValue.putLong("statis_popup_dialog_time", current)
        // Showing the satisfaction popup also updates the general popup time.
        AweKeyValue.putLong("popup_dialog_time", current)
    }

    fun setPopupDialogTime() {
        AweKeyValue.putLong(
            "popup_dialog_time",
            TimeUtils.getCurTimeMillis()
        )
    }

    fun initVipInfo() {
        // The flag is set from a background coroutine, so any read before it finishes still sees
        // 0.
        GlobalScope.launch {
            mVipType = if (AccountProxy.getInstance().isVip()) {
                2
            } else {
                1
            }
        }
    }

    fun isNewInstall(): Boolean {
        val time = AweKeyValue.getLong("app_first_install_time", -1)
        val hours = (TimeUtils.getCurTimeMillis() - time) / (1 * 60 * 60 * 1000)
        // This is true only within the first 24 whole hours after the stored install time.
        return hours < 24
    }
}
