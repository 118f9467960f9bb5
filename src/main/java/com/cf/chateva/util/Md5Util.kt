/*
 * Produces lowercase hex MD5 digests of UTF-8 text or of Base64-decoded bytes, and parses hex
 * strings back into bytes. Both digest methods hash with MessageDigest and format the 16-byte
 * result through byteArrayToHexString, giving 32 hex characters, or null when hashing fails.
 */
package com.cf.chateva.util

import android.util.Base64
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Locale

/**
 * 实现对数据的md5消息摘要算法，传入字符串调用encode()方法就可以获取该字符串的md5值
 */
class Md5Util {
    companion object {

        private val hexCharMap = arrayOf(
            "0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "a", "b", "c", "d", "e", "f"
        )

        /**
         * 将字节数组转换成十六进制字符串
         */
        fun byteArrayToHexString(bytes: ByteArray): String {
            val buffer = StringBuffer()
            for (byteValue in bytes) {
                var intValue = byteValue.toInt()
                // Bytes are signed, so adding 256 maps −1 to 255, which splits into 15 and 15 and
                // becomes "ff".
                if (intValue < 0) intValue = byteValue + 256
                val d1 = intValue / 16
                val d2 = intValue % 16
                buffer.append(hexCharMap[d1] + hexCharMap[d2])
            }
            return buffer.toString()
        }

        /**
         * 计算字符串的md5值
         */
        fun encode(origin: String?): String? {
            var resultString: String? = null
            try {
                val md = MessageDigest.getInstance("MD5")
                // origin!! throws on null, and the catch turns that, like any digest error, into a
                // null result.
                resultString = byteArrayToHexString(md.digest(origin!!.toByteArray(Charset.forName("UTF-8"))))
            } catch (exception: Exception) {
            }
            return resultString
        }

        fun encodeBase64String(base64: String?): String? {
            // Decoding sits outside the try, so malformed Base64 throws to the caller rather than
            // giving null.
            val base = Base64.decode(base64, Base64.DEFAULT)
            var resultString: String? = null
            try {
                val md = MessageDigest.getInstance("MD5")
                val digest = md.digest(base)
                resultString = byteArrayToHexString(digest)
            } catch (exception: Exception) {
            }
            return resultString
        }

        fun hexStringToByteArray(hexStr: String): ByteArray? {
            var bytes: ByteArray? = null
            // Each byte needs two hex digits, so an odd length returns null; an empty string gives
            // an empty array.
            if (hexStr.length % 2 != 0) {
                return bytes
            } else {
                bytes = ByteArray(hexStr.length / 2)
                val ucHex = hexStr.uppercase(Locale.ROOT)
                var i = 0
                while (i < ucHex.length - 1) {
                    var ch0 = ucHex[i].toInt()
                    var ch1 = ucHex[i + 1].toInt()
                    // Digits subtract 0x30 and letters subtract 0x41 then add 10, so 'F' gives 15;
                    // uppercasing first lets lowercase input work too.
                    ch0 = if (ch0 <= '9'.toInt()) (ch0 - 0x30) else (ch0 - 0x41 + 10)
                    ch1 = if (ch1 <= '9'.toInt()) (ch1 - 0x30) else (ch1 - 0x41 + 10)
                    var b = (ch0 shl 4) + ch1
                    // Wraps into signed range: "FF" is 255 and is stored as −1.
                    if (b > 0x7f) b -= 256
                    bytes[i / 2] = b.toByte()
                    i += 2
                }
                return bytes
            }
        }
    }
}
