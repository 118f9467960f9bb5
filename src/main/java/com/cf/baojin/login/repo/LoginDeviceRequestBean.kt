/*
 * Builds the request body for device login: common fields from RequestBaseBean, a list of device
 * identifiers and an optional payload. Each setter appends one DeviceIdType entry, so calling
 * setAndroidId and then setOaid gives up to two entries, in call order.
 */
package com.cf.baojin.login.repo

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * 设备登录
 */
class LoginDeviceRequestBean : RequestBaseBean() {
    @JvmField
    @SerializedName("device_identify")
    var device_identify: ArrayList<DeviceIdType> = ArrayList()

    @JvmField
    @SerializedName("payload")
    var payload: Any? = null

    fun setAndroidId(androidId: String) {
        // Empty ids are skipped rather than sent with a blank value.
        if (TextUtils.isEmpty(androidId)) {
            return
        }

        val item = DeviceIdType()

        item.device_id_type = "android_id"
        item.device_id_val = androidId

        // Calling a setter twice adds a second entry; nothing replaces an earlier one.
        this.device_identify.add(item)
    }

    fun setOaid(oaid: String) {
        if (TextUtils.isEmpty(oaid)) {
            return
        }

        val item = DeviceIdType()

        item.device_id_type = "oaid"
        item.device_id_val = oaid

        this.device_identify.add(item)
    }
}
