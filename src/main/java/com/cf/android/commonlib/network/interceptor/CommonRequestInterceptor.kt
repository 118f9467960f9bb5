/*
 * Rewrites each outgoing request to carry the JSON Content-Type and Version headers before it
 * continues down the OkHttp chain.
 */
package com.cf.android.commonlib.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/** Adds the headers every backend request carries. */
class CommonRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any value the caller already set.
        val request = chain.request().newBuilder()
            .header("Content-Type", "application/json")
            .header("Version", "1")
            .build()
        return chain.proceed(request)
    }
}
