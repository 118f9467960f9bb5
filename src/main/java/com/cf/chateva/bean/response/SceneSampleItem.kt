/*
 * Gson model for one scene sample, implementing Serializable, with its argument field read by a
 * custom deserializer.
 */
package com.cf.chateva.bean.response

import com.cf.chateva.bean.FormSampleDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * argument is built by FormSampleDeserializer into a String-to-String map; only content is
 * declared nullable.
 */
data class SceneSampleItem(
    @SerializedName("sample_id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("title_alias")
    val titleAlias: String,
    @SerializedName("sort")
    val sort: Int,
    @SerializedName("argument")
    @JsonAdapter(FormSampleDeserializer::class)
    val argument: Map<String, String>,
    @SerializedName("content")
    val content: String?
) : Serializable
