/*
 * Maps a deduction-payment reply from JSON through Gson SerializedName keys into an order id, a
 * contract id, the expiry as text and the nested ali_resp object.
 */
package com.cf.chateva.bean.response

import com.cf.chateva.network.model.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * Extends BaseResponse, like the other pay replies.
 */
data class PayDeductAliResponse(
    @SerializedName("order_id")
    val orderId: String,
    @SerializedName("contract_id")
    val contractId: String,
    @SerializedName("expires")
    val expires: String,
    @SerializedName("ali_resp")
    val aliResp: DeductAliResp
): BaseResponse()
