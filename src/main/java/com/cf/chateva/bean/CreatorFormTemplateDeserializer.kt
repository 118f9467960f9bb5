/*
 * Gson adapter that unwraps a string-encoded template before mapping it.
 */
package com.cf.chateva.bean

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * show_config is the form template object, or its JSON text.
 */
class CreatorFormTemplateDeserializer : JsonDeserializer<CreatorFormTemplate> {
    /**
     * A primitive is parsed as JSON text first; a new Gson, not the context, does the mapping, so
     * adapters registered on the outer Gson do not apply.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CreatorFormTemplate =
        Gson().fromJson(if (json.isJsonPrimitive) JsonParser.parseString(json.asString) else json, CreatorFormTemplate::class.java)
}
