/*
 * Builds request bodies with a stable key order and signs them. sortParams parses a JSON object
 * string into TreeMaps so that keys come out in ascending order. It recurses into nested objects
 * and hands the final map to JsonUtil for serialising. signParams passes a body string to
 * MD5Util.secondMd5 with the NetConstant secret, salt and encoding.
 */
package com.brivavio.net

import com.brivavio.util.JsonUtil
import com.brivavio.util.MD5Util
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.TreeMap

class RequestBodyBaseParam {

    /**
     * 如果有数组 就排序
     * 参数排序
     * @param str 排序前的参数
     * @return 排序后的参数
     */
    fun sortParams(str: String): String {
        // TreeMap orders keys by natural String order, so {"b":1,"a":2} is written back with a
        // before b.
        val map = TreeMap<String, Any>()
        try {
            val json = JSONObject(str)
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = json.get(key)
                // Each array element is read with getJSONObject and its keys are sorted one level
                // deep. A non-object element throws JSONException, which ends parsing and returns
                // only the keys gathered so far.
                if (value is JSONArray) {
                    val sortedItems = ArrayList<Any>()
                    for (i in 0 until value.length()) {
                        val jsonObject = value.getJSONObject(i)
                        val itemKeys = jsonObject.keys()
                        val sortedItem = TreeMap<String, Any>()
                        while (itemKeys.hasNext()) {
                            val keyIn = itemKeys.next()
                            val valueIn = jsonObject.get(keyIn)
                            sortedItem[keyIn] = valueIn
                        }
                        sortedItems.add(sortedItem)
                    }
                    map[key] = sortedItems
                } else if (value is JSONObject) {
                    // The nested object is stored as the string returned by the recursive call.
                    map[key] = sortParams(value.toString())
                } else {
                    map[key] = value
                }
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        return JsonUtil.toJsonString(map)
    }

    /**
     * 加密参数
     * @param body json字符串
     */
    fun signParams(body:String): String {
        // A null from secondMd5 becomes an empty string.
        return MD5Util.secondMd5(body, NetConstant.SECRET, NetConstant.SALT, NetConstant.ENCODE)?:""
    }
}
