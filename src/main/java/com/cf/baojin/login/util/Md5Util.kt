package com.cf.baojin.login.util

import com.cf.baojin.login.proxy.LoginAppProxy
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Md5Util {
    /** HMAC-MD5 of the request body keyed with the app secret, as lowercase hex. */
    fun hmacMD5(body: String): String {
        val mac = Mac.getInstance("HmacMD5")
        mac.init(SecretKeySpec(LoginAppProxy.getSecret().toByteArray(), "HmacMD5"))
        return mac.doFinal(body.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
