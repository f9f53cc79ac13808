/*
 * Builds the app-wide networking singleton. One OkHttp builder holds a connect timeout and a
 * request-rewriting interceptor, and two Retrofit instances are made from it that differ only in
 * their log interceptor. The interceptor changes only POST bodies: a form becomes a key-sorted
 * JSON object of its non-empty fields plus public params; a multipart body is rebuilt with the
 * same parts plus common parts; an untyped body is replaced by a JSON object of public params. The
 * base URL and log level come from HttpConfig.mHost, which is resolved when that object is first
 * accessed.
 */
package com.brivavio.net

import android.support.v4.util.ArrayMap
import com.google.gson.GsonBuilder
import com.brivavio.net.parse.DoubleDefaultAdapter
import com.brivavio.net.parse.IntDefaultAdapter
import com.brivavio.net.parse.ResultJsonDeserializer
import com.brivavio.util.JsonUtil
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The constructor is private, so the only instance is the one HttpMethodsHolder makes, reached
 * through INSTANCE.
 */
class HttpMethods private constructor() {
    /**
     * This content type is attached to every JSON body the interceptor builds.
     */
    private val JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8")
    private val CLIENT_TOKEN = "client_token"
    private val USER_TOKEN = "user_token"
    private val TIMESTAMP = "timestamp"

    /**
     * The value is in milliseconds and is applied only to connecting; read and write timeouts keep
     * OkHttp's defaults.
     */
    private val DEFAULT_TIMEOUT = 15000L

    /**
     * The base URL is read once at construction, so changing HttpConfig.mHost afterwards does not
     * move either Retrofit.
     */
    private val mBaseUrl = HttpConfig.mHost.apiHost

    /**
     * gson 的解析代理自定义
     */
    private val mGson = GsonBuilder()
            .disableHtmlEscaping()
        .registerTypeHierarchyAdapter(JsonResult::class.java, ResultJsonDeserializer())
        .registerTypeAdapter(Double::class.javaPrimitiveType, DoubleDefaultAdapter())
        .registerTypeAdapter(Double::class.javaPrimitiveType, DoubleDefaultAdapter())
        .registerTypeAdapter(Int::class.javaPrimitiveType, IntDefaultAdapter())
        .registerTypeAdapter(Int::class.javaPrimitiveType, IntDefaultAdapter())
            .create()

    /**
     * 日志拦截请求的数据
     */
    private val mLogInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().setLevel(
            if (HttpConfig.mHost == HttpConfig.HOST.RELEASE) HttpLoggingInterceptor.Level.BASIC   // release: request lines only, no bodies
            else HttpLoggingInterceptor.Level.BODY)   // 输出全部 Log

    /**
     * Both clients copy the shared builder and add their log interceptor after the rewrite
     * interceptor, so a body-level log shows the rewritten body.
     */
    private val mBasicLogInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)

    /**
     * OkHttpClient 的构造器
     */
    private val mHttpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .addInterceptor(Interceptor { chain ->
                // 拦截请求的链，统一处理 POST 请求体
                val request = chain.request()
                // Starts from a copy of the request so the URL and headers carry over; only the
                // body may be replaced below.
                val builder = request.newBuilder()
                // Requests with any other method pass through unchanged.
                if("POST" == request.method()){
                    val isForm = request.body() is FormBody
                    if(isForm){
                        // 表单参数转为 JSON 提交
                        val signMap = TreeMap<String, String>()

                        // 1、添加非空的请求参数
                        val formBody = request.body() as FormBody
                        // Keeps only indexes whose value is neither null nor empty. For example,
                        // fields a=1 and b="" yield only index 0, so b is not sent.
                        val value = (0 until formBody.size()).filter {
                            !formBody.value(it).isNullOrEmpty()
                        }
                        // TreeMap sorts the keys and keeps the last value for a repeated name. The
                        // putAll that follows lets a public param override a form field with the
                        // same name.
                        value.forEach { index ->
                            signMap.put(formBody.name(index), formBody.value(index))
                        }
                        // 2、添加公共参数
                        signMap.putAll(getPublicParams())
                        // 3、以 JSON 格式提交
                        builder.post(RequestBody.create(JSON_MEDIA_TYPE, JsonUtil.toJsonString(signMap)))
                    }else if(request.body() is  MultipartBody){
                        // 上传文件
                        val multipartBodyBuilder = MultipartBody.Builder()
                        // Copies the original multipart type. The new builder generates its own
                        // boundary.
                        multipartBodyBuilder.setType((request.body() as MultipartBody).type())
                        //解析原有的参数
                        val parts = (request.body() as MultipartBody).parts()
                        parts?.let {
                            // Re-adds the parts in their original order, so the caller's parts
                            // come first and the common parts follow.
                            for (part in it){
                                multipartBodyBuilder.addPart(part)

                            }
                        }
                        //添加新的参数
                        addCommonPart(multipartBodyBuilder)
                        //新建的请求
                        builder.post(multipartBodyBuilder.build())
                    }else{
                        val requestBody = request.body()
                        // The !! throws a NullPointerException if a POST reaches this branch with
                        // no body.
                        val ct = requestBody!!.contentType()

                        // Only a body without a content type is replaced; a typed body such as
                        // JSON is sent unchanged.
                        if (ct == null) {
                            // 没有类型的请求体只提交公共参数
                            val signMap = TreeMap<String, String>()
                            // The original bytes are dropped, and the new body holds only the
                            // public params.
                            signMap.putAll(getPublicParams())
                            val bodyJson = JsonUtil.toJsonString(signMap)
                            builder.post(RequestBody.create(JSON_MEDIA_TYPE, bodyJson))
                        }
                    }
                }
                // Every path ends here, so non-POST requests and unchanged bodies go out exactly
                // as the caller built them.
                chain.proceed(builder.build())
            }
            )

    /**
     * Adds each signMap entry as a plain form-data part, in sorted key order.
     */
    private fun addCommonPart(multipartBodyBuilder: MultipartBody.Builder) {
        // 添加公共参数
        val signMap = TreeMap<String, String>()

        for (key in signMap.keys) {
            multipartBodyBuilder.addPart(MultipartBody.Part.createFormData(key, signMap[key]));
        }
    }

    /**
     * The returned entries are merged last into the form JSON and make up the whole body for
     * untyped POSTs.
     */
    private fun getPublicParams(): Map<String, String> {
        val map = ArrayMap<String, String>()

        return map
    }

    /**
     * 用于请求通用数据
     */
    val mRetrofit: Retrofit = Retrofit
            .Builder()
            .baseUrl(mBaseUrl)
            .client(mHttpClientBuilder.build()
                    .newBuilder()
                    .addInterceptor(mLogInterceptor)
                    .build())       // 如果不想输出 Log 或者 Log 的等级不同，则再通过 newBuilder 加上对 Log 输出等级的配置
            .addConverterFactory(GsonConverterFactory.create(mGson))        // gson 的解析代理自定义
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())      // 添加 call 的适配代理
            .build()

    /**
     * 用于上传文件
     */
    val mUploadRetrofit: Retrofit = Retrofit
            .Builder()
            .baseUrl(mBaseUrl)
            .client(mHttpClientBuilder.build()
                    .newBuilder()
                    .addInterceptor(mBasicLogInterceptor)
                    .build())       // 如果不想输出 Log 或者 Log 的等级不同，则再通过 newBuilder 加上对 Log 输出等级的配置
            .addConverterFactory(GsonConverterFactory.create(mGson))        // gson 的解析代理自定义
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())      // 添加 call 的适配代理
            .build()
    /**
     * 单例构成方式采用 Kotlin 的委托属性
     */
    companion object {
        // Kotlin's lazy is synchronized by default, and the holder object is created on first use,
        // so every caller gets the same instance.
        val INSTANCE: HttpMethods by lazy { HttpMethodsHolder.instance }
    }

    /**
     * 单例获取 HttpMethods 的实例，保证 HttpMethods 在整个应用中为单例对象
     */
    private object HttpMethodsHolder {
        /**
         * Construction runs every property initializer in turn: it reads HttpConfig.mHost, builds
         * the Gson instance, and then builds both clients and both Retrofits.
         */
        val instance = HttpMethods()
    }
}
