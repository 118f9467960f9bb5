/*
 * Holds one platform record parsed by Gson: lastTime and firstTime arrive as Int values, while frm
 * and refer stay as raw strings.
 */
package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

data class PlatformData (
    @SerializedName("platfrom")
    val platform: String,
    @SerializedName("frm")
    val frm: String,
    @SerializedName("refer")
    val refer: String,
    @SerializedName("last_time")
    val lastTime: Int,
    @SerializedName("first_time")
    val firstTime: Int
)
