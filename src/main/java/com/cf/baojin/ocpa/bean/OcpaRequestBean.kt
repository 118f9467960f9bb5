/*
 * Builds the JSON body of a reporting request from app and device identifiers, an event type and
 * optional purchase or ad fields. The data class holds every value with a default, and toJson
 * turns them into one object. That object has a nested "common" block for app and channel data,
 * with the rest of the fields flat at the top level.
 */
package com.cf.baojin.ocpa.bean

import android.os.Build
import com.cf.baojin.ocpa.utils.MD5Util
import org.json.JSONObject

/**
 * Ocpa请求数据
 * */
internal data class OcpaRequestBean(
    //App版本号
    val appVersion: String = "",
    //渠道号
    val channel_id: String = "",
    //IMEI 号
    val iMei: String = "",
    //设备ID：md5(IMEI)
    val mu_id: String = "",
    //安卓id
    val android_id: String = "",
    //操作系统：1-iOS, 0-Android
    val os: String = "0",
    //用于构造请求 UA 的信息
    val userAgent: String = "",
    //媒体设备的 MAC 地址
    val mac: String = "",
    //广告标识符
    val oaid: String = "",
    //oaid 的 md5 值
    val oaidMd5: String = "",
    //应用包名
    val client_name: String = "",
    //上报事件类型
    val eventType: Int = 1,
    //下单金额
    val purchase_amount: String? = null,
    //展示的广告价格
    val ad_price: String? = null,
    //展示的广告源
    val ad_source: String? = null,
    //广告位置id
    val ad_pos_id: String? = null,
    //广告场景id
    val ad_scene_id: String? = null,
    //广告代码位id
    val ad_segment_id: String? = null,
    ) {
     /**
      * The mu_id written here is computed from iMei through MD5Util.getMD5String at call time, so
      * the mu_id property does not appear in the output.
      */
     fun toJson():String {
        val common = JSONObject()
        // uid is always sent as an empty string, and device_id inside common carries android_id.
        common.put("uid", "")
        common.put("channel", channel_id)
        common.put("platform", "android")
        common.put("version", appVersion)
        common.put("device_id", android_id)

        val json = JSONObject()
        json.put("common", common)
        json.put("channel_id", channel_id)
        json.put("imei", iMei)
        json.put("mu_id", MD5Util.getMD5String(iMei))
        json.put("android_id", android_id)
        json.put("os", os)
        // The model is read from Build.MODEL when toJson runs, not taken from a constructor value,
        // and its key is capitalized as written.
        json.put("Model",Build.MODEL)
        json.put("ua", userAgent)
        json.put("mac", mac)
        json.put("oaid", oaid)
        json.put("oaid_md5", oaidMd5)
        json.put("client_name", client_name)
        json.put("event_type", eventType)
        // Each nullable field is added only when it is non-null, so an absent value leaves its key
        // out entirely. An empty string is still sent.
        purchase_amount?.let { json.put("purchase_amount", it) }
        ad_price?.let { json.put("ad_price", it) }
        ad_source?.let { json.put("ad_source", it) }
        ad_pos_id?.let { json.put("ad_pos_id", it) }
        ad_scene_id?.let { json.put("ad_scene_id", it) }
        ad_segment_id?.let { json.put("ad_segment_id", it) }
        return json.toString()
    }
}
