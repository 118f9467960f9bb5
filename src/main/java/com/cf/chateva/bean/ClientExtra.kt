package com.cf.chateva.bean

import com.google.gson.annotations.SerializedName

/** Attribution fields sent as the payload of every request (see OcpaParamMaker). */
class ClientExtra(
    @SerializedName("oaid") val oaid: String,
    @SerializedName("channel") val channel: String,
    @SerializedName("show_from") val showFrom: String,
    @SerializedName("spid") val spid: String,
    @SerializedName("function_id") val functionId: String,
    @SerializedName("android_id") val androidId: String,
    @SerializedName("os") val os: String,
    @SerializedName("ua") val ua: String,
    @SerializedName("mac") val mac: String,
    @SerializedName("client_name") val clientName: String,
    @SerializedName("ip") val ip: String,
)
