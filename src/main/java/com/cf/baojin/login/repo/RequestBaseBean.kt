/*
 * Serves as the base of the login request bodies. It adds an object serialized as common, filled
 * at construction with app id, platform, device id, channel and version from LoginAppProxy and
 * DeviceUtil. token and uid start null and are left for callers to set on each request.
 */
package com.cf.baojin.login.repo

import com.cf.baojin.login.proxy.LoginAppProxy
import com.cf.baojin.login.util.DeviceUtil
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

open class RequestBaseBean {


    @SerializedName("common")
    @JvmField
    var common: CommonBean = CommonBean()


    class CommonBean {

        @SerializedName("token")
        @JvmField
        var token: String? = null

        @SerializedName("uid")
        @JvmField
        var uid: String? = null

        @SerializedName("app_id")
        @JvmField
        var appId: String? = null

        @SerializedName("platform")
        @JvmField
        var platform: String? = null

        @SerializedName("device_id")
        @JvmField
        var deviceId: String? = null

        @SerializedName("channel")
        @JvmField
        var channel: String? = null

        @SerializedName("version")
        @JvmField
        var version: String? = null

        // Values are copied once here, so later changes in LoginAppProxy or DeviceUtil do not
        // reach a bean that is already built.
        init {
            appId = LoginAppProxy.getAppID()
            platform = "android"
            deviceId = DeviceUtil.getUUID()
            channel = LoginAppProxy.getAppChannel()
            version = LoginAppProxy.getAppVersion()

        }
    }


}
