/*
 * Gson response model pairing one scene with its list of samples.
 */
package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

data class SceneInfoResult(
    @SerializedName("scene")
    val scene: SceneItem,
    @SerializedName("samples")
    val sample: List<SceneSampleItem>
)
