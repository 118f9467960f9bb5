/*
 * Gson model for one scene, implementing Serializable, whose show_config field is parsed by a
 * custom deserializer.
 */
package com.cf.chateva.bean.response

import com.cf.chateva.bean.CreatorFormTemplate
import com.cf.chateva.bean.CreatorFormTemplateDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * showConfig is nullable and read through CreatorFormTemplateDeserializer, not Gson's default
 * reflection; Gson does not enforce Kotlin's non-null types.
 */
data class SceneItem(
    @SerializedName("scene_id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("desc")
    val desc: String,
    @SerializedName("cover_url")
    val coverUrl: String,
    @SerializedName("function")
    val function: String,
    @SerializedName("show_config")
    @JsonAdapter(CreatorFormTemplateDeserializer::class)
    val showConfig: CreatorFormTemplate?
) : Serializable
