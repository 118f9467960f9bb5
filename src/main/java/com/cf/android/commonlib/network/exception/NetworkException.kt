package com.cf.android.commonlib.network.exception

/** A failed call: [code] is the HTTP status, the server's ret, or a client-side code such as 601. */
class NetworkException(val code: Int, message: String?) : Exception(message) {
    companion object {
        @JvmStatic
        fun of(code: Int, msg: String?): NetworkException = NetworkException(code, msg)
    }
}
