/*
 * Reply listing the feedback labels; ChatCfg uses fixed labels when this list is null or empty.
 */
package com.cf.chateva.bean.response

import com.cf.chateva.network.model.BaseResponse
import com.google.gson.annotations.SerializedName

class ChatLabelsResult(@SerializedName("labels") val labels: List<String>? = null) : BaseResponse()
