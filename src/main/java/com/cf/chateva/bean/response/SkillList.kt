/*
 * Response wrapper that Gson fills from the tutorial_list array, one SkillData per element.
 */
package com.cf.chateva.bean.response

import com.cf.chateva.network.model.BaseResponse
import com.google.gson.annotations.SerializedName

data class SkillList(
    @SerializedName("tutorial_list")
    val list: List<SkillData>
) : BaseResponse()
