/*
 * Login request body that sends wx_code, a label for how the device id was created and an optional
 * payload, together with the common block.
 */
package com.cf.baojin.login.repo

import com.cf.baojin.login.util.DeviceUtil
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class LoginWXRequestBean : RequestBaseBean() {

    @JvmField
    @SerializedName("wx_code")
    var wxCode: String? = null


    /**
     * Computed once when the bean is built and never reassigned, so it reflects DeviceUtil's state
     * at construction.
     */
    @JvmField
    @SerializedName("mobile_device_id_type")
    val deviceType = getDeviceType()

    @JvmField
    @SerializedName("payload")
    var payload: Any? = null


    private fun getDeviceType(): String {
        // Maps creation types 1 to 4 to their labels; any other value, for example 0, falls back
        // to oaid.
        return when (DeviceUtil.getUuidCreateType()) {
            1 -> "oaid"
            2 -> "hardware_id"
            3 -> "android_id"
            4 -> "random_id"
            else -> {
                "oaid"
            }
        }
    }
}
