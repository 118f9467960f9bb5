/*
 * Wraps a payload in a Runnable whose mode decides what run does with it. A no-argument lambda
 * goes to ExecutorUtil.runAction or ExecutorUtil.runOnUiThread, and any other payload is treated
 * as a CFConfigObserver whose onChanged is called.
 */
package com.cf.chateva.util

import com.cf.baojin.cloudconfig.CFConfigObserver

class TaskRunnable (val mode:Int,
                    val payload: Any): Runnable {
    companion object{
        const val MODE_IO = 0

        const val MODE_UI = 1

        /**
         * 回调
         */
        const val MODE_CALLBACK = 2
    }
    override fun run() {
        when(mode){
            MODE_IO -> {
                val action = payload as () ->Unit
                ExecutorUtil.runAction(action)
            }
            MODE_UI -> {
                val action = payload as () ->Unit
                ExecutorUtil.runOnUiThread(action)
            }
            else -> {
                // Any mode other than MODE_IO or MODE_UI reaches this branch, not just
                // MODE_CALLBACK, and a payload of another type throws ClassCastException here.
                val callback = payload as CFConfigObserver
                callback.onChanged()
            }

        }
    }
}
