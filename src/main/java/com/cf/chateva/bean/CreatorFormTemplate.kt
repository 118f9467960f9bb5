/*
 * A form template: the list of FormInput fields, Serializable.
 */
package com.cf.chateva.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreatorFormTemplate(
    @SerializedName("form_inputs")
    val formInputs: List<FormInput>
) : Serializable
