package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

/** A generated article; [createTime] is in seconds, [status] a [DocGenerateState] value. */
data class DocResult(
    @SerializedName("doc_id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("doc_content") val docContent: String,
    @SerializedName("doc_word_count") val docWordCount: Int,
    @SerializedName("status") val status: Int,
    @SerializedName("model_id") val modelId: Int,
    @SerializedName("create_time") val createTime: Long,
    @SerializedName("scene") val scene: SceneItem,
    @SerializedName("argument") val argument: Map<String, String>,
)
