/*
 * Open base class for responses, which Gson fills from the resp_common JSON object.
 */
package com.cf.chateva.network.model

import com.google.gson.annotations.SerializedName

open class BaseResponse(
    @SerializedName("resp_common") var responseCommon: ResponseCommon? = null
)
