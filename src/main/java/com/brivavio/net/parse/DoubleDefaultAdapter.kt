/*
 * Gson adapter that reads an empty JSON string as 0.0 and otherwise parses the element as a
 * double.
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

class DoubleDefaultAdapter : JsonSerializer<Double?>, JsonDeserializer<Double?> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Double? {
        // Check for empty string
        try {
            // Elements with no string form, such as objects, make asString throw. The empty catch
            // lets them fall through to asDouble.
            if (json.asString == "") {
                return 0.0
            }
        } catch (e: Exception) {
        }
        try {
            // "3.5" gives 3.5, while "abc" throws NumberFormatException, which is rethrown as
            // JsonSyntaxException so that Gson reports a parse error.
            return json.asDouble
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)
        }
    }

    override fun serialize(src: Double?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src)
    }
}
