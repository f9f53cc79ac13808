package com.brivavio

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import com.brivavio.activity.PhotoActivity
import com.brivavio.util.GeneralConstants.EXTRA_NAME
import com.brivavio.util.GeneralConstants.REQUESTCODE
import com.yanzhenjie.permission.PermissionActivity
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.server.LenderServer
import java.io.File

/** J8, J9: the photo picker, and a picked photo's way to OSS and back to the page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Host.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    @After
    fun tearDown() = Host.stop()

    /** What a camera or crop app writes: a real JPEG. */
    private fun shot(file: File, width: Int = 2400, height: Int = 1800): File {
        file.parentFile?.mkdirs()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }

    private fun picker(crop: String, granted: Boolean = true): PhotoActivity {
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val intent = Intent(app, PhotoActivity::class.java).putExtra(EXTRA_NAME.IMG_USE_TYPE, "head").putExtra(EXTRA_NAME.IMG_IS_CROP, crop)
        return Host.launch(PhotoActivity::class.java, intent)
    }

    private fun returned(photo: PhotoActivity): String {
        assertTrue(photo.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(photo).resultCode)
        assertEquals("head", shadowOf(photo).resultIntent.getStringExtra(EXTRA_NAME.IMG_USE_TYPE))
        return shadowOf(photo).resultIntent.getStringExtra(EXTRA_NAME.FILE_PHOTO)!!
    }

    @Test
    fun cameraAndGalleryWithAndWithoutCropReturnAFile() {
        val withCrop = picker("1")
        assertNull("the bottom sheet has no title bar", withCrop.findViewById<View>(R.id.title))
        withCrop.findViewById<View>(R.id.btn_takePhoto).performClick()
        val capture = shadowOf(withCrop).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        shadowOf(withCrop).receiveResult(capture.intent, Activity.RESULT_CANCELED, null)
        assertFalse("a cancelled step keeps the picker", withCrop.isFinishing)
        shot(File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "avatar.jpg"))
        shadowOf(withCrop).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val crop = shadowOf(withCrop).nextStartedActivityForResult
        assertEquals(REQUESTCODE.RESULT_REQUEST_CODE_HEAD, crop.requestCode)
        assertEquals(480, crop.intent.getIntExtra("outputX", 0))
        shot(File(crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!), 480, 480)
        val cropped = Host.recreate(withCrop)
        shadowOf(cropped).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, null)
        assertEquals(480, BitmapFactory.decodeFile(returned(cropped)).width)

        val camera = ComponentName("com.camera", "com.camera.Capture")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera,
                IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val failed = picker("0")
        failed.findViewById<View>(R.id.btn_takePhoto).performClick()
        val failedShot = shadowOf(failed).nextStartedActivityForResult
        val failedFile = File(failedShot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        val shots = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        shadowOf(failed).receiveResult(failedShot.intent, Activity.RESULT_FIRST_USER, null)
        assertFalse("a failed shot is deleted", File(shots, failedFile.name).exists())

        val noCrop = picker("0")
        noCrop.findViewById<View>(R.id.btn_takePhoto).performClick()
        val plainShot = shadowOf(noCrop).nextStartedActivityForResult
        assertEquals(REQUESTCODE.TAKE_CAMERA, plainShot.requestCode)
        shot(File(shots, plainShot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!))
        val shotTaken = Host.recreate(noCrop)
        shadowOf(shotTaken).callOnActivityResult(plainShot.requestCode, Activity.RESULT_OK, null)
        val compressed = BitmapFactory.decodeFile(returned(shotTaken))
        assertTrue(compressed.width <= 1920 && compressed.height <= 1080)

        val gallery = picker("0")
        gallery.findViewById<View>(R.id.btn_chooseAlbum).performClick()
        val pick = shadowOf(gallery).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val picked = shot(File(app.cacheDir, "picked.jpg"))
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertNotEquals(picked.path, returned(gallery))
    }

    @Test
    fun permanentlyDeniedPermissionShowsTheToast() {
        val photo = picker("1", granted = false)
        photo.findViewById<View>(R.id.btn_takePhoto).performClick()
        Host.settle(200)
        val asking = Host.next() as PermissionActivity
        val asked = shadowOf(asking).lastRequestedPermission
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        Host.pass(1)
        assertEquals("Izinkan akses kamera", ShadowToast.getTextOfLatestToast())
        assertFalse(photo.isFinishing)
    }

    @Test
    fun pickedPhotoGoesToOssAfterLoginAndItsPathBackToThePage() {
        val main = Host.openMain("https://www.lender.example/ck/#/profile")
        val web = main.findViewById<com.github.lzyzsd.jsbridge.BridgeWebView>(R.id.web_view)
        val photo = shot(File(app.cacheDir, "ktp.jpg"))
        val result = Intent().putExtra(EXTRA_NAME.FILE_PHOTO, photo.path).putExtra(EXTRA_NAME.IMG_USE_TYPE, "head")

        web.callFromPage("startSendImg", "head") {}
        Host.await("credentials asked") { LenderServer.requests.any { it.contains("getOssCredit") } }
        var pick = shadowOf(main).nextStartedActivityForResult
        assertEquals("head", pick.intent.getStringExtra(EXTRA_NAME.IMG_USE_TYPE))
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, result)
        Host.settle(1500)
        assertTrue("without login nothing is uploaded", LenderServer.credits.isEmpty() && LenderServer.objects.isEmpty())

        web.callFromPage("checkUserLogin", "{\"token\":\"tok9\",\"phone\":\"0812\"}") {}
        web.callFromPage("startSendImg", "head") {}
        Host.await("credentials issued") { LenderServer.credits.isNotEmpty() }
        Host.settle(500)
        pick = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, result)
        Host.await("page told", 15000) { shadowOf(web as WebView).lastLoadedUrl!!.contains("updateMultiImg") }
        val key = LenderServer.objects.keys.single()
        assertTrue(key.startsWith("prod/MemberData/androidtok9compress_"))
        val sent = shadowOf(web as WebView).lastLoadedUrl!!.substringAfter("(").removeSuffix(");")
        val message = JSONObject(JSONTokener(sent).nextValue() as String)
        assertEquals("updateMultiImg", message.getString("handlerName"))
        val data = JSONObject(message.getString("data"))
        assertEquals("head", data.getString("type"))
        assertEquals("/$key", data.getJSONArray("imgList").getJSONObject(0).getString("path"))
    }
}
