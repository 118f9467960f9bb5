package com.cf.chateva.bean.request

import com.cf.chateva.network.base.BaseRequest
import com.google.gson.annotations.SerializedName

/** [arg] is the form's values as JSON text; [sampleCode] carries the scene id. */
class GenerateSceneDocRequest(
    @SerializedName("sample_code") val sampleCode: String,
    @SerializedName("title") val title: String,
    @SerializedName("arg") val arg: String,
    @SerializedName("function_count") val functionCount: Int?,
) : BaseRequest()
