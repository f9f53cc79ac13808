/*
 * Wraps one shared Gson instance for converting between JSON text and objects; the parse methods
 * return null instead of throwing when the text is malformed.
 */
package com.brivavio.util

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

object JsonUtil {
    /**
     * With HTML escaping off, characters such as <, > and & are written as they are rather than as
     * unicode escapes.
     */
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * json字符串转对象

     * @param value  json字符串
     * *
     * @param clazz 目标对象Class
     */
    fun <T> fromJson(value: String, clazz: Class<T>): T? {
        // Only JsonSyntaxException is caught, which leaves t null.
        var t: T? = null
        try {
            t = gson.fromJson(value, clazz)
        }
        catch (ex: JsonSyntaxException) {
            ex.printStackTrace()
        }

        return t
    }

    /**
     * json字符串转对象

     * @param value json字符串
     */
    fun <T> fromJson(value: String, typeOfT: Type): T? {
        var t: T? = null
        try {
            t = gson.fromJson<T>(value, typeOfT)
        }
        catch (ex: JsonSyntaxException) {
            ex.printStackTrace()
        }

        return t
    }

    /**
     * 对象转json字符串

     * @param any    对象
     */
    fun toJsonString(any: Any): String {
        return gson.toJson(any)
    }
}
