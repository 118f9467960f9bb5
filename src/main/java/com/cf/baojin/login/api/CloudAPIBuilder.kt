/*
 * Builds a new Retrofit CloudAPI instance for each request. The bean can first be stamped with the
 * current user's uid and token from User.instance. It is then serialised to JSON with Gson, and
 * that string is handed to OkHttpHelper to build the HTTP client. The base URL comes from
 * LoginAppProxy.hostUrl, so it must be set before any call.
 */
package com.cf.baojin.login.api

import android.text.TextUtils
import com.cf.baojin.login.model.UserInfo
import com.cf.baojin.login.proxy.LoginAppProxy
import com.cf.baojin.login.repo.RequestBaseBean
import com.cf.baojin.login.user.User
import com.cf.baojin.login.util.DeviceUtil
import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 云端接口网络请求信息构造
 */
object CloudAPIBuilder {
    private const val platform = "android"
    private var sClientCN: String? = null
    private var sDeviceId: String? = null

    /**
     * Pass fillCommon as false to keep the bean's own common values. When no user is logged in,
     * uid and token are set to null.
     */
    fun buildDubaApi(requestBean: RequestBaseBean, fillCommon: Boolean = true): CloudAPI {
        if (fillCommon) {
            requestBean.common.uid = getUID()
            requestBean.common.token = getToken()
        }
        // Serialisation happens after the fill, so the stamped uid and token are part of the
        // string given to OkHttpHelper.
        val requestBody: String = Gson().toJson(requestBean)
        return createDubaAPI(requestBody)
    }

    private fun createDubaAPI(requestBody: String): CloudAPI {
        return Retrofit.Builder()
            .client(OkHttpHelper.getDubaOkHttpClient(requestBody))
            .baseUrl(LoginAppProxy.hostUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(CloudAPI::class.java)
    }

    /**
     * 设置云端接口的公共参数（用户信息、设备信息等）
     */
    private fun fillCommonCloudData(requestBean: RequestBaseBean) {
        // Unlike buildDubaApi, this also sets deviceId and the fixed "android" platform.
        requestBean.common.uid = getUID()
        requestBean.common.token = getToken()
        requestBean.common.deviceId = getDeviceId()
        requestBean.common.platform = platform

    }

    /**
     * 获取设备id
     */
    private fun getDeviceId(): String? {
        // The second check inside the lock stops two threads that both saw an empty id from each
        // calling getUUID. An empty result is retried on the next call.
        if (TextUtils.isEmpty(sDeviceId)) {
            synchronized(CloudAPIBuilder::class.java) {
                if (TextUtils.isEmpty(sDeviceId)) {
                    sDeviceId = DeviceUtil.getUUID()
                }
            }
        }
        return sDeviceId
    }

    /**
     * 获取用户token
     */
    private fun getToken(): String? {
        val userInfo: UserInfo? = User.instance.userInfo
        return userInfo?.token
    }

    /**
     * 获取用户id
     */
    private fun getUID(): String? {
        val userInfo: UserInfo? = User.instance.userInfo
        return userInfo?.uid
    }
}
