/*
 * Wraps VipPopupCfg under the data key; data stays null until Gson or the constructor sets it.
 */
package com.cf.chateva.bean.response

import com.cf.chateva.network.model.BaseResponse
import com.google.gson.annotations.SerializedName

class VipPopupCfgResponse(data:VipPopupCfg?=null):BaseResponse(){
    @SerializedName("data")
    @JvmField
    var data:VipPopupCfg? = data
}
