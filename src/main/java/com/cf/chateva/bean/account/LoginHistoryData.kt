package com.cf.chateva.bean.account

//历史登录账号
data class LoginHistoryData(
    val phoneNumber: String,
    val isVip: Boolean,
    val loginTime: Long,
) {
}
