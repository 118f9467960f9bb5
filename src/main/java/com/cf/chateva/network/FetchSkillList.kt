package com.cf.chateva.network

import com.cf.chateva.bean.response.SkillList
import com.cf.chateva.network.base.BaseRequest
import retrofit2.Response

//列出 skill 列表
internal suspend fun getSkillListCall(): Response<SkillList> = NetworkApi.service.getSkillList(BaseRequest())
