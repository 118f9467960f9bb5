/*
 * Holds the status fields read from resp_common: the ret code, msg text and an optional
 * request_id.
 */
package com.cf.chateva.network.model

import com.google.gson.annotations.SerializedName

data class ResponseCommon(
    @SerializedName("ret") val ret: Int = 0,
    @SerializedName("msg") val msg: String = "",
    @SerializedName("request_id") val requestId: String? = null,
)
