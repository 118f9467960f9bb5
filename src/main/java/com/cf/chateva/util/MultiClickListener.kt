/*
 * Fires onClickValid once count clicks fall within duration milliseconds; hits keeps the last
 * count click times, oldest first.
 */
package com.cf.chateva.util

import android.os.SystemClock
import android.view.View

abstract class MultiClickListener(count: Int = 5, private var duration: Long = 2000) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        System.arraycopy(hits, 1, hits, 0, hits.size - 1)
        //然后检验数组是否满足了我们的需求
        hits[hits.size - 1] = SystemClock.uptimeMillis()
        // With the defaults this needs five clicks within 2000 ms; zeroing afterwards makes the
        // next trigger need a fresh series.
        if (hits[0] >= SystemClock.uptimeMillis() - duration) {
            onClickValid(v)
            for (i in hits.indices) {
                hits[i] = 0
            }
        }
    }

    abstract fun onClickValid(v: View?)

    private var hits: LongArray = LongArray(count)
}
