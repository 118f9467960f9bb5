package com.cf.baojin.login.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the login screens: each names its page.
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun getPageName(): String

    open fun swipeBackEnable(): Boolean = true

    /** Light status bar over the screen's white background. */
    fun initSystemBar() {
        window.statusBarColor = 0xFFFFFFFF.toInt()
        window.decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
