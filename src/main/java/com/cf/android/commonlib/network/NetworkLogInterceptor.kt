package com.cf.android.commonlib.network

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each exchange on the wire: method, URL, status and time taken. */
class NetworkLogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        val ms = (System.nanoTime() - start) / 1_000_000
        Log.d("NetworkLog", "${request.method} ${request.url} -> ${response.code} (${ms}ms)")
        return response
    }
}
