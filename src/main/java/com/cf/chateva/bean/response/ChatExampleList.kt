/*
 * Reply holding the chat tutorials under tutorial_list; the list is null when the field is absent.
 */
package com.cf.chateva.bean.response

import com.cf.chateva.network.model.BaseResponse
import com.google.gson.annotations.SerializedName

class ChatExampleList(
    @SerializedName("tutorial_list") val list: List<ChatExample>? = null
) : BaseResponse()
