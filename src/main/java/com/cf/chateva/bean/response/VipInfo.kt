/*
 * Membership status whose fields all have defaults, so keys missing from the JSON stay false or
 * empty.
 */
package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

class VipInfo {
    // 是否是永久会员
    @SerializedName("is_permanent_vip")
    @JvmField
    var isPermanentVip: Boolean = false

    // 是否是会员
    @SerializedName("is_vip")
    @JvmField
    var isVip: Boolean = false

    // 账号会员有效期的时间戳
    @SerializedName("expire_ts")
    @JvmField
    var expireTime: String = ""

    /**
     * Held as a String like expireTime, so both must be parsed before being compared.
     */
    @SerializedName("server_time")
    @JvmField
    var serverTime: String = ""
}
