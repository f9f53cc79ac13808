package com.brivavio

import android.os.Looper
import com.brivavio.bean.UploadImgResponse
import com.brivavio.model.MobileInfoModel
import com.brivavio.model.UserInfoModel
import com.brivavio.net.ApiException
import com.brivavio.net.parse.ActionParseError
import com.brivavio.util.AppPrefs
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.LenderServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.logging.Logger
import java.util.logging.SimpleFormatter
import java.util.logging.StreamHandler

/** J13: the server calls with no screen, as a caller subscribes to them. */
@RunWith(RobolectricTestRunner::class)
class ServerCallsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.start()

    @After
    fun tearDown() = Host.stop()

    @Test
    fun mobileInfoAndHeadImageReachTheServerAndAnswerOnTheMainThread() {
        val logged = ByteArrayOutputStream()
        val log = StreamHandler(logged, SimpleFormatter()).also { Logger.getLogger("okhttp3.OkHttpClient").addHandler(it) }
        var answer: String? = null
        var onMain = false
        MobileInfoModel().upLoadMobileInfo("imei-1", "{\"androidId\":\"a1\"}").subscribe({
            answer = it
            onMain = Looper.myLooper() == Looper.getMainLooper()
        }, ActionParseError(app))
        Host.await("mobile info answered") { answer != null }
        assertEquals(listOf(mapOf("imei" to "imei-1", "mobileInfo" to "{\"androidId\":\"a1\"}")), LenderServer.appInfoBodies)
        assertEquals("ok imei-1", answer)
        assertTrue(onMain)
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(log.apply { flush() })
        assertTrue("the release log has no bodies", "uploadAppInfo" in logged.toString() && "imei-1" !in logged.toString())

        AppPrefs.userToken = "tok-1"
        AppPrefs.userPhone = "0812"
        val photo = File(app.cacheDir, "head.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        var uploaded: UploadImgResponse? = null
        UserInfoModel().uploadHeadImg(photo, "head.png").subscribe({ uploaded = it }, ActionParseError(app))
        Host.await("head image answered") { uploaded != null }
        val received = LenderServer.headUploads.single()
        assertEquals("tok-1", received.token)
        assertEquals("head.png", received.fileName)
        assertArrayEquals(photo.readBytes(), received.bytes)
        assertEquals(received.path, uploaded!!.file)
    }

    @Test
    fun errorAnswerReachesTheSubscriberWithTheServersCodeAndDesc() {
        var error: Throwable? = null
        MobileInfoModel().upLoadMobileInfo(null, "").subscribe({}, { error = it })
        Host.await("error answered") { error != null }
        val apiError = error as ApiException
        assertEquals(0, apiError.code)
        assertEquals("Informasi perangkat wajib diisi", apiError.message)
    }
}
