/*
 * Closes a possibly null Closeable and swallows any Exception that close throws.
 */
package com.cf.chateva.util

import java.io.Closeable

object CloseUtil {

    @JvmStatic
    fun closeSilently(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
        }
    }
}
