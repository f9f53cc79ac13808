/*
 * Gson deserializer that turns the server envelope into a JsonResult. code and desc fill code and
 * message, and data is deserialized with the first type argument of the requested JsonResult type.
 * Input that is not an object yields an empty JsonResult.
 */
package com.brivavio.net.parse

import android.text.TextUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.brivavio.net.JsonResult
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ResultJsonDeserializer : JsonDeserializer<JsonResult<*>> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): JsonResult<*> {
        val apiResult: JsonResult<Any> = JsonResult()
        if (json.isJsonObject) {
            val jsonObject = json.asJsonObject
            // Both code and desc are read without checks, so the envelope needs both fields.
            val code = jsonObject["code"]
            val message = jsonObject["desc"]
            apiResult.code = code.asInt
            apiResult.message = message.asString
            if (jsonObject.has("data")) {
                val data = jsonObject["data"]
                val dataStr = data.toString()
                // A "data":"" field serialises as the two-character text "" and leaves result
                // unset.
                if (!TextUtils.isEmpty(dataStr) && dataStr != "\"\"") {
                    // typeOfT must be parameterized, as in JsonResult<User>, or this cast throws
                    // ClassCastException.
                    val type = (typeOfT as ParameterizedType).actualTypeArguments[0]
                    val t = context.deserialize<Any>(jsonObject["data"], type)
                    apiResult.result = t
                }
            } else {
                // Without a data key, result is the String "success", so it is non-null for
                // parseSuccessNullResponse.
                apiResult.result = "success"
            }
        }
        return apiResult
    }
}
