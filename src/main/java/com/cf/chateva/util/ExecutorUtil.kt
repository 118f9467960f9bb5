/*
 * Runs an action on the main thread, directly when already there and otherwise posted to a
 * main-looper Handler; runAction hands it to a shared cached thread pool.
 */
package com.cf.chateva.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object ExecutorUtil {

    private val mainHandler = Handler(Looper.getMainLooper())

    private val ioExecutor = Executors.newCachedThreadPool()

    fun runOnUiThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
    }

    fun runAction(action: () -> Unit) {
        ioExecutor.execute(action)
    }
}
