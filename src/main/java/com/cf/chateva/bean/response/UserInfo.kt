/*
 * User profile filled by Gson; is_real_name_auth arrives as an Int rather than a Boolean, and
 * currentTime is an Int, so it holds only 32-bit values.
 */
package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

/**
 * permissionVipInfo has a non-null type, but Gson can still leave it null when the key is missing.
 */
data class UserInfo(
    @SerializedName("avatar")
    val avatar: String,/*头像*/
    @SerializedName("nickname")
    val nickname: String,/*昵称*/
    @SerializedName("user_type")
    val userType: Int,
    @SerializedName("is_real_name_auth")
    val isRealNameAuth: Int,
    @SerializedName("user_desc")
    val userDesc: String,
    @SerializedName("current_time")
    val currentTime: Int,
    @SerializedName("permission_vip_info")
    val permissionVipInfo: List<PermissionVipInfo>
)
