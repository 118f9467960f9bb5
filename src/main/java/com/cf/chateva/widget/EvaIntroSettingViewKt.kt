@file:JvmName("EvaIntroSettingViewKt")

package com.cf.chateva.widget

/**
 * Log tag, visible only in this file.
 */
private const val TAG = "EvaIntroSettingView"
