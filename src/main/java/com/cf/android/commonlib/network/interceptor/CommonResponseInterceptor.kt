package com.cf.android.commonlib.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/** Hands the response on as it came; BaseNetworkApi reads its status and resp_common. */
class CommonResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
