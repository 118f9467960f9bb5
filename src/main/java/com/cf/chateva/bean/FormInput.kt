package com.cf.chateva.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One input of a scene's form; type is a FormInputType value.
 */
data class FormInput(
    @SerializedName("name")
    val name: String,
    @SerializedName("field")
    val field: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("required")
    val required: Boolean?,
    @SerializedName("options")
    val options: List<String>?,
    @SerializedName("placeholder")
    val placeholder: String?,
    @SerializedName("input_type")
    val inputType: String?,
    @SerializedName("max_length")
    val maxLength: Int?,
    @SerializedName("number_range")
    val numberRange: String?
) : Serializable
