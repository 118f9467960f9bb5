/*
 * Request body naming one scene by its scene_id.
 */
package com.cf.chateva.bean.request

import com.cf.chateva.network.base.BaseRequest
import com.google.gson.annotations.SerializedName

class SceneInfoRequest(
    @SerializedName("scene_id") val sceneId: String,
) : BaseRequest()
