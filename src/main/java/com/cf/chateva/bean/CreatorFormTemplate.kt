package com.cf.chateva.bean

import java.io.Serializable

data class CreatorFormTemplate(val formInputs: List<FormInput>) : Serializable
