/*
 * String helpers: a case-sensitive http/https prefix test and a random alphanumeric generator.
 */
package com.cf.chateva.util

import java.util.Random

object StrUtil {
    fun String.isHttpLink(): Boolean {
        return this.startsWith("https://") || this.startsWith("http://")
    }
    public fun randomString(length: Int): String {
        var str = ""
        for (i in 0 until length) {
            // Draws each character uniformly from 62 alphanumerics; a length of zero or less
            // yields an empty string.
            str += "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"[Random().nextInt(
                "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".length
            )]
        }
        return str
    }
}
