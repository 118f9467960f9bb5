package com.cf.chateva.bean

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * show_config is the JSON text (or the JSON itself) of the form's input array.
 */
class CreatorFormTemplateDeserializer : JsonDeserializer<CreatorFormTemplate> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CreatorFormTemplate {
        val inputs = if (json.isJsonPrimitive) JsonParser.parseString(json.asString) else json
        return CreatorFormTemplate(Gson().fromJson(inputs, Array<FormInput>::class.java).toList())
    }
}
