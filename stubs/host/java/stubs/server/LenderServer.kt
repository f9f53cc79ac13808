// Stand-in for the lender's API server (https://www.lender.example/ckapi/), its image host
// (https://ck-jakarta.oss-ap-southeast-5.aliyuncs.com/ck/) and the Aliyun OSS bucket ck-jakarta
// (plain HTTP), for tests. Answers are computed from the requests and from stubs/server-data.json.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.InetAddress
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Security
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

object LenderServer {
    const val API_HOST = "www.lender.example"
    const val BUCKET_HOST = "ck-jakarta.oss-ap-southeast-5.aliyuncs.com"
    private val dataFile = File("stubs/server-data.json")
    private val imageDir = File("stubs/images")
    private val password = "changeit".toCharArray()
    // System property holding the stop action of the running copy; a copy of this class loaded by
    // another Robolectric sandbox stops it before binding the same ports.
    private const val OWNER = "stubs.server.LenderServer.owner"

    data class Ad(val img: String, val url: String)
    data class Credit(val token: String, val phone: String, val accessKeyId: String,
                      val accessKeySecret: String, val securityToken: String)
    class HeadUpload(val token: String, val phone: String?, val fileName: String, val path: String, val bytes: ByteArray)

    /** Ad lists by title, as answered by ad/getAdImg; tests may replace a title's list. */
    val ads: MutableMap<String, List<Ad>> = ConcurrentHashMap()
    /** Version name app/updateVersion compares against. */
    @Volatile var newestVersion = ""
    /** JSON bodies received by push/openPush and app/uploadAppInfo, in order. */
    val pushBodies: MutableList<Map<String, String>> = CopyOnWriteArrayList()
    val appInfoBodies: MutableList<Map<String, String>> = CopyOnWriteArrayList()
    /** Credentials issued by oss/getOssCredit, in order. */
    val credits: MutableList<Credit> = CopyOnWriteArrayList()
    /** Head images received by user/uploadHeadImg; served at the image host under /ck + path. */
    val headUploads: MutableList<HeadUpload> = CopyOnWriteArrayList()
    /** Objects PUT into the bucket, by key. */
    val objects: MutableMap<String, ByteArray> = ConcurrentHashMap()
    /** Every request received, as "METHOD host path?query". */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    private val gson = Gson()
    private val random = SecureRandom()
    private var servers: List<MockWebServer> = emptyList()
    private val stopper = Runnable { stop() }

    /** Starts both servers once per JVM (127.0.0.1:443 TLS, 127.0.0.1:80 plain); later calls do nothing. */
    @Synchronized
    fun start() {
        if (servers.isNotEmpty() && System.getProperties()[OWNER] === stopper) return
        check(System.getProperty("http.proxyHost") != null && System.getProperty("http.nonProxyHosts") == "*") {
            "LenderServer: run the tests with -Dhttp.proxyHost=<any> -Dhttp.nonProxyHosts=* " +
                "(switches off the OSS SDK's HTTP-DNS lookup of a public IP while keeping connections direct)"
        }
        stop()
        (System.getProperties()[OWNER] as? Runnable)?.run()
        reset()
        val local = InetAddress.getByName("127.0.0.1")
        val tls = MockWebServer().apply { useHttps(sslContext().socketFactory, false) }
        val plain = MockWebServer()
        tls.setDispatcher(handler { r, body -> tlsRoute(r, body) })
        plain.setDispatcher(handler { r, body -> if (host(r) == BUCKET_HOST) bucket(r, body) else notFound() })
        try {
            tls.start(local, 443)
            plain.start(local, 80)
        } catch (e: IOException) {
            tls.shutdown()
            plain.shutdown()
            throw IllegalStateException("LenderServer: cannot bind 127.0.0.1:443 and :80 (root needed, or taken)", e)
        }
        servers = listOf(tls, plain)
        System.getProperties()[OWNER] = stopper
    }

    @Synchronized
    fun stop() {
        servers.forEach { it.shutdown() }
        servers = emptyList()
        System.getProperties().remove(OWNER, stopper)
    }

    /** Forgets everything received and reloads ads and newest version from the data file. */
    @Synchronized
    fun reset() {
        val data = JsonParser.parseString(dataFile.readText()).asJsonObject
        newestVersion = data["newestVersion"].asString
        ads.clear()
        for ((title, list) in data["ads"].asJsonObject.entrySet()) {
            ads[title] = list.asJsonArray.map { Ad(it.asJsonObject["img"].asString, it.asJsonObject["url"].asString) }
        }
        listOf(pushBodies, appInfoBodies, credits, headUploads, requests).forEach { it.clear() }
        objects.clear()
    }

    private fun handler(route: (RecordedRequest, ByteArray) -> MockResponse) = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            requests += "${request.method} ${host(request)}${request.path}"
            return try {
                route(request, request.body.readByteArray())
            } catch (e: Exception) {
                MockResponse().setResponseCode(500).setBody("stand-in failed: $e")
            }
        }
    }

    private fun host(r: RecordedRequest) = (r.getHeader("Host") ?: r.getHeader(":authority") ?: "").substringBefore(':')

    private fun url(r: RecordedRequest) = HttpUrl.parse("http://stub" + r.path)!!

    private fun tlsRoute(r: RecordedRequest, body: ByteArray): MockResponse {
        val path = url(r).encodedPath()
        return when {
            host(r) == API_HOST && r.method == "POST" && path.startsWith("/ckapi/") -> api(path.removePrefix("/ckapi/"), r, body)
            host(r) == BUCKET_HOST -> bucket(r, body)
            else -> notFound()
        }
    }

    private fun api(name: String, r: RecordedRequest, body: ByteArray): MockResponse {
        if (name == "user/uploadHeadImg") return uploadHead(r, body)
        if (r.getHeader("Content-Type")?.startsWith("application/json") != true) return fail("Format permintaan tidak valid")
        val json = try {
            JsonParser.parseString(String(body)).asJsonObject.entrySet().associate { it.key to it.value.asString }
        } catch (e: RuntimeException) {
            return fail("Format permintaan tidak valid")
        }
        return when (name) {
            "ad/getAdImg" -> ok(mapOf("imgList" to json["title"]?.let { ads[it] }.orEmpty()))
            "app/updateVersion" -> json["version"]?.let {
                ok(mapOf("isUpdate" to newer(newestVersion, it), "versionNew" to newestVersion))
            } ?: fail("Versi aplikasi wajib diisi")
            "push/openPush" -> {
                pushBodies += json
                json["pushId"]?.let { ok(it) } ?: fail("pushId wajib diisi")
            }
            "app/uploadAppInfo" -> {
                appInfoBodies += json
                if (json["mobileInfo"].isNullOrEmpty()) fail("Informasi perangkat wajib diisi") else ok("ok " + (json["imei"] ?: "-"))
            }
            "oss/getOssCredit" -> {
                val token = json["token"]
                val phone = json["phone"]
                if (token.isNullOrEmpty() || phone.isNullOrEmpty()) fail("Token dan nomor telepon wajib diisi") else ok(issue(token, phone))
            }
            else -> notFound()
        }
    }

    private fun issue(token: String, phone: String): Map<String, Any> {
        val c = Credit(token, phone, "STS." + random(24, ALNUM), random(30, ALNUM), random(96, ALNUM))
        credits += c
        return mapOf(
            "requestId" to UUID.randomUUID().toString().uppercase(),
            "credentials" to mapOf("accessKeyId" to c.accessKeyId, "accessKeySecret" to c.accessKeySecret, "securityToken" to c.securityToken),
            "assumedRoleUser" to mapOf("arn" to "acs:ram::1000000000000000:role/ck-app-upload/$phone", "assumedRoleId" to "300000000000000000:$phone"))
    }

    private fun uploadHead(r: RecordedRequest, body: ByteArray): MockResponse {
        val url = url(r)
        val token = url.queryParameter("token")
        if (token.isNullOrEmpty()) return fail("Token tidak valid, silakan masuk kembali")
        val (name, bytes) = filePart(r.getHeader("Content-Type"), body) ?: return fail("Berkas foto wajib diunggah")
        val path = "/head/" + random(8, HEX) + "-" + name.replace(Regex("[^A-Za-z0-9._-]"), "_")
        headUploads += HeadUpload(token, url.queryParameter("phone"), name, path, bytes)
        return ok(mapOf("file" to path))
    }

    /** The part named "file" of a multipart body: its file name and bytes. */
    private fun filePart(contentType: String?, body: ByteArray): Pair<String, ByteArray>? {
        val boundary = contentType?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) return null
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", "")
            if (!Regex("\\bname=\"file\"").containsMatchIn(head)) continue
            val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: "upload"
            return name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
        return null
    }

    /** The bucket: GET serves objects (and /ck/ad, /ck/head images), PUT stores one given a token issued here. */
    private fun bucket(r: RecordedRequest, body: ByteArray): MockResponse {
        val path = "/" + url(r).pathSegments().joinToString("/")
        val key = path.removePrefix("/")
        if (r.method == "PUT") return put(r, key, body)
        if (r.method != "GET") return ossError(405, "MethodNotAllowed", "The specified method is not allowed against this resource.")
        val bytes = when {
            path.startsWith("/ck/ad/") -> File(imageDir, path.removePrefix("/ck/ad/")).takeIf { it.isFile && it.parentFile == imageDir }?.readBytes()
            path.startsWith("/ck/head/") -> headUploads.lastOrNull { "/ck" + it.path == path }?.bytes
            else -> objects[key]
        } ?: return ossError(404, "NoSuchKey", "The specified key does not exist.")
        val type = mapOf("png" to "image/png", "jpg" to "image/jpeg")[path.substringAfterLast('.').lowercase()]
        return MockResponse().setHeader("Content-Type", type ?: "application/octet-stream").setBody(Buffer().write(bytes))
    }

    private fun put(r: RecordedRequest, key: String, body: ByteArray): MockResponse {
        val credit = credits.lastOrNull { it.securityToken == r.getHeader("x-oss-security-token") }
            ?: return ossError(403, "InvalidAccessKeyId", "The security token you provided is invalid.")
        if (r.getHeader("Authorization")?.startsWith("OSS ${credit.accessKeyId}:") != true) {
            return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not match the security token.")
        }
        objects[key] = body
        val md5 = MessageDigest.getInstance("MD5").digest(body).joinToString("") { "%02X".format(it) }
        return MockResponse().setHeader("ETag", "\"$md5\"").setHeader("x-oss-request-id", random(24, HEX))
    }

    private fun ossError(status: Int, code: String, message: String): MockResponse {
        val id = random(24, HEX)
        return MockResponse().setResponseCode(status).setHeader("Content-Type", "application/xml").setHeader("x-oss-request-id", id)
            .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>$code</Code>\n  <Message>$message</Message>\n" +
                "  <RequestId>$id</RequestId>\n  <HostId>$BUCKET_HOST</HostId>\n</Error>\n")
    }

    private fun ok(data: Any) = envelope(1, "Berhasil", data)
    private fun fail(desc: String) = envelope(0, desc, "")
    private fun envelope(code: Int, desc: String, data: Any) = MockResponse()
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(mapOf("code" to code, "desc" to desc, "data" to data)))

    private fun notFound() = MockResponse().setResponseCode(404).setBody("Not Found")

    /** True when dotted version [a] is numerically greater than [b]. */
    private fun newer(a: String, b: String): Boolean {
        val (x, y) = listOf(a, b).map { v -> v.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 } }
        val diff = (0 until maxOf(x.size, y.size)).map { x.getOrElse(it) { 0 } - y.getOrElse(it) { 0 } }
        return diff.firstOrNull { it != 0 }?.let { it > 0 } ?: false
    }

    private const val ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    private const val HEX = "0123456789ABCDEF"
    private fun random(n: Int, chars: String) = (1..n).map { chars[random.nextInt(chars.length)] }.joinToString("")

    private fun sslContext(): SSLContext {
        val path = System.getProperty("stub.keyStore")
            ?: throw IllegalStateException("LenderServer: system property stub.keyStore (PKCS12, alias stub) is not set")
        val store = KeyStore.getInstance("PKCS12", "SUN")
        FileInputStream(path).use { store.load(it, password) }
        val kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE")
        kmf.init(store, password)
        val context = SSLContext.getInstance("TLS", "SunJSSE").apply { init(kmf.keyManagers, arrayOf<TrustManager>(), null) }
        // JDK TLS builds its table of named groups once, asking the first provider for "EC" parameters;
        // Conscrypt (put first by Robolectric) rejects some curves, so build it with Conscrypt briefly out.
        val providers = Security.getProviders()
        val conscrypt = providers.indexOfFirst { it.name == "Conscrypt" }
        if (conscrypt >= 0) Security.removeProvider("Conscrypt")
        try {
            context.createSSLEngine()
        } finally {
            if (conscrypt >= 0) Security.insertProviderAt(providers[conscrypt], conscrypt + 1)
        }
        return context
    }
}
