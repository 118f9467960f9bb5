/*
 * Gives callers a fixed SUPPORT flag, a request code for the storage permission, and update hooks.
 * Callers can call these hooks from lifecycle code, and none of them does anything.
 */
package com.cf.chateva.updater

import android.app.Activity
import android.content.Context

/**
 * 应用更新的入口控制类，当前不支持更新，所有入口均为空实现
 */
class AppUpdater {
    companion object {
        /**
         * 渠道是否支持
         */
        const val SUPPORT: Boolean = false

        /**
         * 存储权限申请的请求码
         */
        const val REQUEST_PERMISSIONS_STORAGE = 1

        fun asyncUpdate(activity: Activity, isShowDialog: Boolean) {
        }

        fun initManager(context: Context) {
        }

        /**
         * activity destroy时
         */
        fun onActivityDestroy(activity: Activity) {
        }

        fun startUpdate() {
        }
    }
}
