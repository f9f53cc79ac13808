/*
 * Gson adapter that reads an empty JSON string as 0 and otherwise parses the element as an int.
 */
package com.brivavio.net.parse

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

class IntDefaultAdapter : JsonSerializer<Int?>, JsonDeserializer<Int?> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Int? {
        // Check for empty string
        try {
            // Elements with no string form make asString throw. The empty catch sends them on to
            // asInt.
            if (json.asString == "") {
                return 0
            }
        } catch (e: Exception) {
        }
        try {
            // "42" gives 42, while "x" throws NumberFormatException, which is rethrown as
            // JsonSyntaxException so that Gson reports a parse error.
            return json.asInt
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)
        }
    }

    override fun serialize(src: Int?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src)
    }
}
