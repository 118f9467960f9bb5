package com.cf.android.commonlib.network

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Signs a request body: lowercase hex HMAC-MD5 of [data] keyed with [secret]. */
class HMacMd5Signer {
    fun sign(secret: String, data: ByteArray): String {
        val mac = Mac.getInstance("HmacMD5")
        mac.init(SecretKeySpec(secret.toByteArray(), "HmacMD5"))
        return mac.doFinal(data).joinToString("") { "%02x".format(it) }
    }
}
