/*
 * Parses the server's reply to a reporting request into a status, a user type, ad identifiers and
 * an error message. fromJson reads the integer "ret" once and maps it twice, through
 * getReportState and getAdUserState. The ad identifiers come from a nested "tp_material_param"
 * object through getStringValue and getStringArray. Any exception during parsing produces a
 * default instance instead of propagating.
 */
package com.cf.baojin.ocpa.bean

import org.json.JSONArray
import org.json.JSONObject

/**
 * Ocpa返回数据
 * */
internal class OcpaResponseBean(
    //0 数据回传成功
    //-5 非广点通用户
    //-4 数据回传失败
    val status: Int = 0,
    //0: 不是广点通用户
    //1: 是广点通用户
    //2: 查询请求错误
    val userType: Int = 0,

    //广告主在广点通推广系统中的账户ID
    val adAccountId: String = "",
    //推广计划ID
    val adProjectId: String = "",
    //组ID
    val adPlanId: String = "",
    //广告ID
    val adMaterialIds: Array<String> = emptyArray(),
    //错误时对应的错误信息
    val errorMsg: String = "",
) {

    /**
     * Prints status as "state" and userType as "adUserState". contentToString lists the array's
     * elements rather than its identity.
     */
    override fun toString(): String {
        return "state=${status}, adUserState=${userType}, adAccountId=${adAccountId}, adProjectId=${adProjectId}, " +
                "adPlanId=${adPlanId}, adMaterialId=${adMaterialIds.contentToString()}, errorMsg=${errorMsg}"
    }

    companion object {

        private fun getStringArray(rootObj: JSONObject, key: String): Array<String> {
            // When tp_material_param is missing or not an object, the result is an empty array
            // rather than an error.
            val obj = rootObj.optJSONObject("tp_material_param") ?: return emptyArray()
            return jsonArrayToArray(obj.optJSONArray(key))
        }

        private fun getStringValue(rootObj: JSONObject, key: String): String {
            val obj = rootObj.optJSONObject("tp_material_param") ?: return ""
            return obj.optString(key) ?: ""
        }

        private fun jsonArrayToArray(jsonArray: JSONArray?): Array<String> {
            if (jsonArray == null) return emptyArray<String>()
            val result = mutableListOf<String>()
            val total = jsonArray.length()
            for (i in 0 until total) {
                // Each element is cast to String, so a non-string element such as a number throws
                // ClassCastException. fromJson's catch then turns that into the default bean.
                result.add(jsonArray.get(i) as String)
            }
            return result.toTypedArray()
        }

        fun fromJson(str: String): OcpaResponseBean {
            return try {
                val rootObj = JSONObject(str)
                // optInt yields 0 when "ret" is absent or not numeric. A ret of 0 maps to status
                // -4 and userType 0.
                val ret = rootObj.optInt("ret")
                val status = getReportState(ret)
                val userType = getAdUserState(ret)
                val adAccountId = getStringValue(rootObj,"ad_account_id") // 广告主在广点通推广系统中的账户 ID
                val adProjectId = getStringValue(rootObj, "ad_project_id") // 推广计划 ID
                val adPlanId = getStringValue(rootObj, "ad_plan_id") // 组 ID
                val adMaterialId = getStringArray(rootObj, "ad_material_ids") // 广告 ID
                // error_msg is read from the root object, unlike the ad fields, which live under
                // tp_material_param.
                val message = rootObj.optString("error_msg")
                OcpaResponseBean(
                    status = status,
                    userType = userType,
                    adAccountId = adAccountId,
                    adProjectId = adProjectId,
                    adPlanId = adPlanId,
                    adMaterialIds = adMaterialId,
                    errorMsg = message
                )
            } catch (e: Exception) {
                // For example, malformed JSON lands here. The result is a bean with all defaults:
                // status 0, userType 0, empty strings and an empty array.
                e.printStackTrace()
                OcpaResponseBean()
            }
        }
        private  fun getAdUserState(ret: Int): Int {
            // Worked cases: ret 1 gives 1, ret 65531 gives 2, and any other value, for example 0
            // or 3, gives 0.
            return when (ret) {
                //是广点通用户
                1 -> 1
                //错误
                65531 -> 2
                //非广点通用户
                else -> 0
            }
        }
        private fun getReportState(ret: Int): Int {
            // Worked cases: ret 1 gives 0, ret 65531 gives -5, and any other value gives -4. This
            // mapping always pairs with getAdUserState, because both read the same ret.
            return when (ret) {
                //数据回传成功
                1 -> 0
                //非广点通用户
                65531 -> -5
                //数据回传失败
                else -> -4
            }
        }
    }
}
