/*
 * Request body naming one scene sample by its sample_id.
 */
package com.cf.chateva.bean.request

import com.cf.chateva.network.base.BaseRequest
import com.google.gson.annotations.SerializedName

class SceneSampleInfoRequest(
    @SerializedName("sample_id") val sampleId: String,
) : BaseRequest()
