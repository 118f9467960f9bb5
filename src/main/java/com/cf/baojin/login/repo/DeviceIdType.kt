/*
 * Holds one device identifier, a type label and its value, as an entry in LoginDeviceRequestBean's
 * device_identify list.
 */
package com.cf.baojin.login.repo

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class DeviceIdType {
    @JvmField
    @SerializedName("device_id_type")
    var device_id_type: String? = null

    @JvmField
    @SerializedName("device_id_val")
    var device_id_val: String? = null

}
