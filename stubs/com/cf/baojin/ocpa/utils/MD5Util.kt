// Stand-in for the maker's OCPA SDK (com.cf.baojin.ocpa.utils): MD5 as lowercase hex.
package com.cf.baojin.ocpa.utils

import java.security.MessageDigest

object MD5Util {
    fun getMD5String(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
