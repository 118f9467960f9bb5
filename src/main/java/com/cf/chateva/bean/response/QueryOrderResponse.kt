/*
 * Wraps a single OrderData object under the order key and extends BaseResponse.
 */
package com.cf.chateva.bean.response

import com.cf.chateva.network.model.BaseResponse
import com.google.gson.annotations.SerializedName

data class QueryOrderResponse(
    @SerializedName("order")
    val order: OrderData
): BaseResponse()
