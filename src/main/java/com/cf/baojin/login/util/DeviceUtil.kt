package com.cf.baojin.login.util

import com.cf.baojin.login.proxy.LoginAppProxy
import com.cf.baojin.login.storage.LocalKV
import com.cf.baojin.ocpa.OCPAWrapper
import java.util.UUID

/**
 * The device id sent with every login request: made once from the OAID, else the ANDROID_ID, else a random UUID,
 * and kept, with the kind it was made from (1 oaid, 2 hardware_id, 3 android_id, 4 random_id).
 */
object DeviceUtil {
    private const val KEY_UUID = "device_uuid"
    private const val KEY_UUID_TYPE = "device_uuid_type"

    @Synchronized
    fun getUUID(): String {
        val kv = LocalKV.defSectionInstance()
        var id = kv.getString(KEY_UUID, "")
        if (id.isEmpty()) {
            val oaid = OCPAWrapper.getOAID(LoginAppProxy.context) ?: ""
            val androidId = com.cf.android.commonlib.deviceinfo.DeviceUtil.getAndroidId(LoginAppProxy.context) ?: ""
            val type: Int
            if (oaid.isNotEmpty()) {
                id = oaid; type = 1
            } else if (androidId.isNotEmpty()) {
                id = androidId; type = 3
            } else {
                id = UUID.randomUUID().toString(); type = 4
            }
            kv.putString(KEY_UUID, id)
            kv.putInt(KEY_UUID_TYPE, type)
        }
        return id
    }

    fun getUuidCreateType(): Int {
        getUUID()
        return LocalKV.defSectionInstance().getInt(KEY_UUID_TYPE, 4)
    }
}
