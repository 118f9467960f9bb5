// Stand-in for the RichAuth one-key login SDK (com.rich.oauth, a vendor AAR not served): its log helper.
package com.rich.oauth.util

import android.util.Log

object RichLogUtil {
    @JvmStatic
    fun e(msg: String) {
        Log.e("RichAuth", msg)
    }
}
