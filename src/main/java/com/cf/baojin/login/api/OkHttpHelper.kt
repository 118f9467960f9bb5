/*
 * Builds an OkHttpClient bound to one request body. An interceptor adds JSON, signature and
 * version headers to each request, and debug builds also add body logging and a network
 * interceptor. The signature comes from the string passed in, so a client is built per body and
 * matches only that body.
 */
package com.cf.baojin.login.api

import android.util.Log

import com.cf.baojin.login.proxy.LoginAppProxy
import com.cf.baojin.login.util.Md5Util

import com.cf.android.commonlib.network.NetworkLogInterceptor

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * OK 网络构造
 */
object OkHttpHelper {

    private const val TAG = "CloudAPI"

    /**
     * Duba http 请求头的设置
     * Authorization：根据整个请求体内容计算的 HMAC-MD5 签名
     * Content-Type: application/json
     * Version：固定为1
     */
    private fun getDubaHttpHeaderInterceptor(requestBody: String): Interceptor {

        // The lambda captures requestBody, so Authorization is computed from that string, not read
        // from the outgoing request's actual body.
        return Interceptor {
            val request = it.request()
            val newRequest =
                    request.newBuilder()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("Authorization", Md5Util.hmacMD5(requestBody))
                            .addHeader("Version", "1")
                            .build()
            it.proceed(newRequest)
        }
    }

    /**
     * 网络日志拦截器
     * level 指定了 body 才能输出 JSON
     * 层级为 HttpLoggingInterceptor.Level.BASIC 级别的信息，包含 请求方法、url、响应码、信息长度、网络耗时
     * 层级为 HttpLoggingInterceptor.Level.HEADER 级别的信息，包含 请求方法、url、请求头部、响应码、时头部、网络耗时
     * 层级为 HttpLoggingInterceptor.Level.BODY 级别的信息，包含 请求方法、url 、响应码、信息长度、网络耗时 、请求以及结果信息
     */
    private fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        // BODY level logs request and response headers and full bodies through logMessage.
        return HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
            logMessage(message)
        }).setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    /**
     * duba client 的构造
     */
    fun getDubaOkHttpClient(requestBody: String): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient.Builder()
                .addInterceptor(getDubaHttpHeaderInterceptor(requestBody))
        // 是否是 debug
        if (LoginAppProxy.isDebug()) {
            // This is added after the header interceptor, so the logged request already carries
            // the added headers.
            okHttpClientBuilder.addInterceptor(getHttpLoggingInterceptor())
            //网络事件拦截器
            okHttpClientBuilder.addNetworkInterceptor(NetworkLogInterceptor())
        }
        return okHttpClientBuilder.build()
    }

    private fun logMessage(log: String) {
        // Output goes to Logcat at debug level under the CloudAPI tag.
        Log.d(TAG, log)
    }
}
