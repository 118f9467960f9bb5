/*
 * Request body for binding: the common block from RequestBaseBean plus a bind object whose old
 * token and uid are serialized as token and uid.
 */
package com.cf.baojin.login.repo

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class BindRequestBean(
    @JvmField
    @SerializedName("bind")
    val bind: BindInfo
) : RequestBaseBean() {
    data class BindInfo(
        @JvmField
        @SerializedName("token")
        val oldToken: String? = "",

        @JvmField
        @SerializedName("uid")
        var oldUid: String? = ""
    )
}
