/*
 * Gets an activity's status bar height from the ImmersionBar library.
 */
package com.cf.chateva.util

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

object StatusBarUtil {

    fun getStatusBarHeight(activity: Activity): Int = ImmersionBar.getStatusBarHeight(activity)
}
