/*
 * Wraps one DocResult under the doc key; null when it is absent.
 */
package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

class DocDetailResult(
    @SerializedName("doc") val docDetail: DocResult? = null
)
