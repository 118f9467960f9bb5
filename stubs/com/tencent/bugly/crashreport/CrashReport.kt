// Stand-in for Tencent Bugly crash reporting (com.tencent.bugly:crashreport): the real package's crash handler ends the
// JVM under Robolectric (it reads /proc and runs logcat), so this keeps the settings it is given and reports nothing.
package com.tencent.bugly.crashreport

import android.content.Context
import android.util.Log

object CrashReport {
    class UserStrategy(context: Context) {
        var appChannel: String? = null
        var appVersion: String? = null
    }

    @JvmStatic
    fun setIsDevelopmentDevice(context: Context, isDevelopmentDevice: Boolean) = Unit

    @JvmStatic
    fun initCrashReport(context: Context, appId: String, isDebug: Boolean, strategy: UserStrategy) {
        Log.i("CrashReport", "crash reporting kept local: channel ${strategy.appChannel}, version ${strategy.appVersion}")
    }
}
