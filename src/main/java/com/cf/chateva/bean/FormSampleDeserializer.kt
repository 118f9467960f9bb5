package com.cf.chateva.bean

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * argument is the JSON text (or the JSON itself) of an object; every value is kept as a string.
 */
class FormSampleDeserializer : JsonDeserializer<Map<String, String>> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Map<String, String> {
        val obj = (if (json.isJsonPrimitive) JsonParser.parseString(json.asString) else json).asJsonObject
        return obj.entrySet().associate { (k, v) -> k to (if (v.isJsonPrimitive) v.asString else v.toString()) }
    }
}
