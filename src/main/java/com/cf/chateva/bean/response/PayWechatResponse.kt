/*
 * Maps a WeChat payment reply from JSON through Gson keys into an order id, the fee as an Int, its
 * fee type, the expiry as text and the nested WXResp.
 */
package com.cf.chateva.bean.response

import com.cf.chateva.network.model.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * Extends BaseResponse, so it is handled as the shared response type.
 */
data class PayWechatResponse(
    @SerializedName("order_id")
    val orderId: String,
    @SerializedName("fee")
    val fee: Int,
    @SerializedName("fee_type")
    val feeType: String,
    @SerializedName("expires")
    val expires: String,
    @SerializedName("wx_resp")
    val wxResp: WXResp
): BaseResponse()
