/*
 * Builds the device and channel parameters sent with OCPA reporting, either as a ClientExtra
 * object or as an ordered map with string keys. Both builders read the OAID, channel, user agent,
 * Android ID and app name again on every call. The IP address comes from ipAddress instead, which
 * keeps the value from DeviceUtil for up to an hour.
 */
package com.cf.chateva.rpt

import com.cf.android.commonlib.deviceinfo.DeviceUtil
import com.cf.baojin.ocpa.OCPAWrapper
import com.cf.baojin.ocpa.utils.DeviceUtils
import com.cf.chateva.AweApplication
import com.cf.chateva.R
import com.cf.chateva.bean.ClientExtra
import com.cf.chateva.global.AppInfo

object OcpaParamMaker {
    /**
     * Stays null until the first read of ipAddress; lastCacheTime records when this value was
     * stored.
     */
    private var cachedIpAddress: String? = null
    private var lastCacheTime: Long = 0
    /**
     * The duration is in milliseconds: 60 * 60 * 1000 = 3,600,000, which is one hour.
     */
    private const val CACHE_DURATION = 60 * 60 * 1000
    val ipAddress: String
        /**
         * 获取IP地址
         *
         * @return IP地址
         */
        get() {
            val currentTime = System.currentTimeMillis()

            // 检查缓存是否有效
            if (cachedIpAddress != null && (currentTime - lastCacheTime < CACHE_DURATION)) {
                return cachedIpAddress!!
            }

            val ipAddress: String = DeviceUtil.getIpAddress(AweApplication.context)

            cachedIpAddress = ipAddress
            // On a miss, the one-hour window restarts from currentTime, which was read before the
            // fetch.
            lastCacheTime = currentTime

            return ipAddress
        }

    /**
     * The return type is declared as Any, though the value is a ClientExtra. The arguments are
     * positional, so their order must match the ClientExtra constructor. A null OAID or user agent
     * becomes "". Here spid and functionId come from DataRptCommonParam, not from the caller.
     */
    fun makeOcpaClientExtra(): Any {
        return ClientExtra(
            OCPAWrapper.getOAID(AweApplication.context) ?: "",
            AppInfo.getChannelId(),
            DataRptWrapper.AppFrom.APP_FROM_USER.from.toString(),
            DataRptCommonParam.spid.toString(),
            DataRptCommonParam.functionId,
            DeviceUtil.getAndroidId(AweApplication.context),
            "0",
            DeviceUtils.getUserAgent() ?: "",
            "",
            AweApplication.context.getString(R.string.PAY_APP_NAME),
            this.ipAddress
        )
    }

    /**
     * The values are the same as in makeOcpaClientExtra, except that spid and function_id come
     * from the arguments and a version entry is added. LinkedHashMap keeps the keys in insertion
     * order.
     */
    fun makeOcpaClientMapExtra(tabId: Int, functionId: String): Map<String, Any?> {
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map.put("oaid", OCPAWrapper.getOAID(AweApplication.context) ?: "")
        map.put("channel", AppInfo.getChannelId())
        map.put("show_from", DataRptWrapper.AppFrom.APP_FROM_USER.from.toString())
        map.put("spid", tabId.toString())
        map.put("function_id", functionId)
        map.put("android_id", DeviceUtil.getAndroidId(AweApplication.context))
        map.put("os", "0")
        map.put("ua", DeviceUtils.getUserAgent() ?: "")
        map.put("mac", "")
        map.put("client_name", AweApplication.context.getString(R.string.PAY_APP_NAME))
        map.put("ip", this.ipAddress)
        map.put("version", "1.2.7")
        return map
    }
}
