/*
 * Carries VipInfo under the data key; data defaults to null and stays reassignable.
 */
package com.cf.chateva.bean.response

import com.cf.chateva.network.model.BaseResponse
import com.google.gson.annotations.SerializedName

class VipInfoResponse(data:VipInfo?=null):BaseResponse(){
    @SerializedName("data")
    @JvmField
    var data:VipInfo? = data
}
