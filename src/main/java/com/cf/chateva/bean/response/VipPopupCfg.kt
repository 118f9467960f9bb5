/*
 * Popup configuration whose show_money value is kept as a String, not a number.
 */
package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

data class VipPopupCfg(
    @SerializedName("show_money")
    val showMoney: String

)
