package com.brivavio

import com.brivavio.net.*
import com.brivavio.net.parse.*
import com.brivavio.util.JsonUtil
import com.google.gson.*
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.*
import okhttp3.mockwebserver.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J16: JSON parsing helpers, response unwrapping and the POST body rewrite. */
@RunWith(RobolectricTestRunner::class)
class JsonTest {

    class Item {
        var count: Int = 0
        var rate: Double = 0.0
    }

    private val json = "application/json; charset=utf-8"
    private val gson = GsonBuilder()
            .registerTypeHierarchyAdapter(JsonResult::class.java, ResultJsonDeserializer())
            .registerTypeAdapter(Double::class.javaPrimitiveType, DoubleDefaultAdapter())
            .registerTypeAdapter(Int::class.javaPrimitiveType, IntDefaultAdapter())
            .create()

    private fun result(json: String): JsonResult<Item> =
            gson.fromJson(json, object : TypeToken<JsonResult<Item>>() {}.type)

    /** The value, or the error's message and code. */
    private fun parse(t: ObservableTransformer<JsonResult<Item>, Item>, code: Int, item: Item?): Any {
        val r = JsonResult<Item>().apply { this.code = code; message = "desc $code"; result = item }
        val test = Observable.just(r).compose(t).test()
        val e = test.errors().singleOrNull() as ApiException? ?: return test.values().single()
        return listOf(e.message, e.code)
    }

    @Test
    fun fromJsonReturnsNullForMalformedText() {
        assertNull(JsonUtil.fromJson("""{"count": """, Item::class.java))
    }

    @Test
    fun defaultAdaptersReadEmptyStringAsZero() {
        val item = gson.fromJson("""{"count":"","rate":""}""", Item::class.java)
        assertEquals(listOf(0, 0.0), listOf(item.count, item.rate))
    }

    @Test
    fun defaultAdaptersRejectNonNumbersAsSyntaxErrors() {
        assertThrows(JsonSyntaxException::class.java) { gson.fromJson("""{"count":"abc"}""", Item::class.java) }
        assertThrows(JsonSyntaxException::class.java) { gson.fromJson("""{"rate":"abc"}""", Item::class.java) }
    }

    @Test
    fun resultDeserializerParsesDataIntoTypeArgument() {
        val r = result("""{"code":1,"desc":"ok","data":{"count":3}}""")
        assertEquals(listOf(1, "ok", 3), listOf(r.code, r.message, r.result?.count))
    }

    @Test
    fun resultDeserializerLeavesEmptyStringDataNull() {
        assertNull(result("""{"code":1,"desc":"ok","data":""}""").result)
    }

    @Test
    fun resultDeserializerGivesSuccessWithoutDataKey() {
        assertEquals("success", result("""{"code":1,"desc":"ok"}""").result as Any?)
    }

    private val item = Item()

    @Test
    fun responseParsersPassResultOfAnyNonZeroCode() {
        assertEquals(item, parse(JsonResponse.parseResponse(), 1, item))
        assertEquals(item, parse(JsonResponse.parseSuccessNullResponse(), -5, item))
    }

    @Test
    fun responseParsersFailWithServerCodeAndDesc() {
        assertEquals(listOf("desc 0", 0), parse(JsonResponse.parseResponse(), 0, item))
        assertEquals(listOf("desc 0", 0), parse(JsonResponse.parseSuccessNullResponse(), 0, item))
    }

    @Test
    fun successNullResponseFailsWithSuccessNullCode() {
        assertEquals(listOf(ApiException.SUCCESS_MESSAGE, ApiException.SUCCESS_NULL),
                parse(JsonResponse.parseSuccessNullResponse(), 1, null))
    }

    /** Content type and body that the server got. */
    private fun post(body: RequestBody): List<String?> {
        val server = MockWebServer().apply { enqueue(MockResponse()); start() }
        try {
            val client = (HttpMethods.INSTANCE.mRetrofit.callFactory() as OkHttpClient).newBuilder()
            val request = Request.Builder().url("http://127.0.0.1:${server.port}/").post(body).build()
            client.callTimeout(10, SECONDS).build().newCall(request).execute().close()
            val got = server.takeRequest(5, SECONDS)!!
            return listOf(got.getHeader("Content-Type"), got.body.readUtf8())
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun formPostIsSentAsSortedJsonWithoutEmptyValues() {
        val form = FormBody.Builder().add("b", "2").add("a", "1").add("c", "").add("a", "3").build()
        assertEquals(listOf(json, """{"a":"3","b":"2"}"""), post(form))
    }

    @Test
    fun untypedPostBodyBecomesEmptyJsonObject() {
        assertEquals(listOf(json, "{}"), post(RequestBody.create(null, "x")))
    }
}
