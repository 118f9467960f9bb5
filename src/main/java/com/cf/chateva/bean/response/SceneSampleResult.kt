/*
 * Gson wrapper holding a single sample under the sample key.
 */
package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

data class SceneSampleResult(
    @SerializedName("sample")
    val sample: SceneSampleItem
)
