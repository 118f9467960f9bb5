/*
 * Reply with the unread and total message counts, each zero when its field is missing.
 */
package com.cf.chateva.bean.response

import com.cf.chateva.network.model.BaseResponse
import com.google.gson.annotations.SerializedName

class MsgCntResponse(
    @SerializedName("unread_msg_cnt") val unreadMsgCnt: Int = 0,
    @SerializedName("msg_cnt") val msgCnt: Int = 0,
) : BaseResponse()
