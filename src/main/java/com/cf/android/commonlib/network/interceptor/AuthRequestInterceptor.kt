package com.cf.android.commonlib.network.interceptor

import com.cf.android.commonlib.network.HMacMd5Signer
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Takes the request's "secret" header off and sends, in its place, an "Authorization" header: the
 * body signed with that secret.
 */
class AuthRequestInterceptor(private val signer: HMacMd5Signer) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val secret = request.header("secret") ?: return chain.proceed(request)
        val body = Buffer().also { request.body?.writeTo(it) }.readByteArray()
        return chain.proceed(
            request.newBuilder()
                .removeHeader("secret")
                .header("Authorization", signer.sign(secret, body))
                .build()
        )
    }
}
