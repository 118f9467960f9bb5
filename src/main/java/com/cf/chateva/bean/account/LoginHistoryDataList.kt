package com.cf.chateva.bean.account

//历史登录账号列表
data class LoginHistoryDataList(
    val list: MutableMap<String, LoginHistoryData>,
)
