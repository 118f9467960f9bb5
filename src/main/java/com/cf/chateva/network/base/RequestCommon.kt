/*
 * Builds the common block attached to requests, which Gson serializes under each property's
 * SerializedName key. Every default is evaluated when an instance is constructed, so token and uid
 * reflect the login user info at that moment and are null whenever getUserInfo() returns null.
 */
package com.cf.chateva.network.base

import com.cf.android.commonlib.deviceinfo.DeviceUtil
import com.cf.baojin.login.LoginAPI
import com.cf.chateva.AweApplication
import com.cf.chateva.R
import com.cf.chateva.global.AppInfo
import com.cf.chateva.rpt.OcpaParamMaker
import com.google.gson.annotations.SerializedName

/**
 * payload is private, so Kotlin callers cannot read it, but Gson still writes it.
 */
data class RequestCommon(
    @SerializedName("token") val token: String? = LoginAPI.getUserInfo()?.token,
    @SerializedName("device_id") val device_id: String =
        DeviceUtil.getAndroidId(AweApplication.context),
    @SerializedName("uid") val uid: String? = LoginAPI.getUserInfo()?.uid,
    @SerializedName("platform") val platform: String = "android",
    @SerializedName("app_id") val app_id: String = AweApplication.context.getString(R.string.CF_APP_ID),
    @SerializedName("channel") val channel: String =
        AppInfo.getChannelId(),
    @SerializedName("version") val version: String =
        "1.2.7",
    @SerializedName("lang") val lang: String = "",
    @SerializedName("request_id") val request_id: String = "",
    @SerializedName("payload") private val payload: Any = OcpaParamMaker.makeOcpaClientExtra(),
) {
    /**
     * A null token gives false, because null == true is false.
     */
    fun available(): Boolean {
        return (token?.isNotEmpty() == true)
    }
}
