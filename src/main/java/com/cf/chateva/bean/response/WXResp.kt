/*
 * Gson maps a JSON response onto this immutable data class, with one String property per key named
 * in @SerializedName.
 */
package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys sign_type and package become signType and packageValue, because package is a
 * Kotlin keyword and cannot be a property name.
 */
data class WXResp(
    @SerializedName("prepayid") val prepayid: String, @SerializedName("appid") val appid: String,
    @SerializedName("partnerid") val partnerid: String, @SerializedName("noncestr") val noncestr: String,
    @SerializedName("timestamp") val timestamp: String, @SerializedName("sign") val sign: String,
    @SerializedName("sign_type") val signType: String, @SerializedName("package") val packageValue: String
)
