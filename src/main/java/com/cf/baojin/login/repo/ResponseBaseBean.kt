/*
 * Generic response envelope: the payload is parsed as T under data, and resp_common carries a
 * return code, a message and a request id.
 */
package com.cf.baojin.login.repo

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

open class ResponseBaseBean<T> {

    @JvmField
    @SerializedName("data")
    var data: T? = null

    @JvmField
    @SerializedName("resp_common")
    var respCommon: RespCommonBean? = null

    class RespCommonBean {
        @JvmField
        @SerializedName("ret")
        var ret: Int = 0

        @JvmField
        @SerializedName("msg")
        var msg: String? = null

        @JvmField
        @SerializedName("request_id")
        var requestId: String? = null
    }
}
