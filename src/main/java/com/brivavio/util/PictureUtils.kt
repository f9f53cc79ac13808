/*
 * Helpers for getting a picture: camera and gallery intents, the system crop intent, saving and
 * compressing bitmaps before upload, and turning a picked Uri into a file path.
 */
package com.brivavio.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.brivavio.AnalyticsApp
import com.brivavio.control.IBaseTakePicturePresenter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PictureUtils {

    private const val AVATAR_NAME = "avatar.jpg"
    private const val EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents"
    private const val MEDIA_DOCUMENTS = "com.android.providers.media.documents"

    // 图片目录：优先外部Pictures目录，否则缓存目录（都在file_paths.xml里）
    private fun picturesDir(): File {
        val path = FileUtils.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val dir = File(if (path.isEmpty()) FileUtils.diskCacheDir else path)
        dir.mkdirs()
        return dir
    }

    // FileProvider的content Uri，authority与清单一致
    private fun providerUri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

    // 头像拍照及裁剪的保存路径
    fun getUserAvatarPath(): String = File(picturesDir(), AVATAR_NAME).absolutePath

    // 拍照（带裁剪），照片写到path
    fun takeCameraForCrop(requestCode: Int, activity: Activity, path: String) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, providerUri(activity, File(path)))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        start(activity, intent, requestCode)
    }

    // 新建唯一命名的照片文件
    @Throws(IOException::class)
    fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", picturesDir())
    }

    // 拍照（不带裁剪），没有相机应用时返回null
    fun takeCamera(file: File): Intent? {
        val context = AnalyticsApp.getAppContext()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(context.packageManager) == null) {
            return null
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, providerUri(context, file))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return intent
    }

    // 相册选图（带裁剪）
    fun takeGalleryForCrop(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            start(activity, takeGallery(), GeneralConstants.REQUESTCODE.SELECT_PIC_KITKAT_HEAD)
        } else {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            start(activity, intent, GeneralConstants.REQUESTCODE.IMAGE_REQUEST_CODE_HEAD)
        }
    }

    // 相册选图（不带裁剪），setType会清掉data，所以一起设置
    fun takeGallery(): Intent {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        return intent
    }

    private fun start(activity: Activity, intent: Intent, requestCode: Int) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    // 调用系统裁剪，返回裁剪结果的Uri
    fun cropRawPhoto(uri: Uri?, activity: Activity, aspectX: Int, aspectY: Int, outputX: Int, outputY: Int,
                     presenter: IBaseTakePicturePresenter): Uri {
        val outFile = File(FileUtils.diskCacheDir, "crop_" + System.currentTimeMillis() + ".jpg")
        outFile.parentFile?.mkdirs()
        val outUri = Uri.fromFile(outFile)
        val intent = Intent("com.android.camera.action.CROP")
        // 相机拍的 file:// 照片经 FileProvider 交给裁剪应用（Android 7 起不允许直接暴露 file://）
        val input = if (uri?.scheme == ContentResolver.SCHEME_FILE) providerUri(activity, File(uri.path!!)) else uri
        intent.setDataAndType(input, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", aspectX)
        intent.putExtra("aspectY", aspectY)
        intent.putExtra("outputX", outputX)
        intent.putExtra("outputY", outputY)
        intent.putExtra("scale", true)
        intent.putExtra("return-data", false)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        presenter.startForResult(intent, GeneralConstants.REQUESTCODE.RESULT_REQUEST_CODE_HEAD)
        return outUri
    }

    // 保存bitmap为jpg
    fun saveBitmapFile(path: String, bitmap: Bitmap): File? {
        val file = File(path)
        return try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            file
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    // 是否有SD卡
    fun hasSdcard(): Boolean = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    fun deleteTempFile(path: String) {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    // 通知媒体库扫描新照片
    @Suppress("DEPRECATION")
    fun galleryAddPic(context: Context, path: String) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path)))
        context.sendBroadcast(intent)
    }

    // 压缩图片：尺寸不超过UPLOAD_MAX_WIDTH x UPLOAD_MAX_HEIGHT，大小尽量不超过UPLOAD_MAX_SIZE
    fun compressImage(path: String): File? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0 || options.outMimeType == null) {
            return null  //不是图片
        }
        val maxWidth = GeneralConstants.IMAGE_SIZE.UPLOAD_MAX_WIDTH
        val maxHeight = GeneralConstants.IMAGE_SIZE.UPLOAD_MAX_HEIGHT
        val scale = minOf(maxWidth.toFloat() / options.outWidth, maxHeight.toFloat() / options.outHeight)
        var sampleSize = 1
        while (sampleSize * 2 * scale <= 1) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        var bitmap = decodeFile(path, options) ?: return null
        // 采样后仍超出时按比例缩放
        val ratio = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        if (ratio < 1) {
            val scaled = Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * ratio).toInt()),
                maxOf(1, (bitmap.height * ratio).toInt()), true)
            if (scaled != bitmap) {
                bitmap.recycle()
                bitmap = scaled
            }
        }
        // 质量从100开始每次降10，最低10
        val baos = ByteArrayOutputStream()
        var quality = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        while (baos.size() > GeneralConstants.IMAGE_SIZE.UPLOAD_MAX_SIZE && quality > 10) {
            quality -= 10
            baos.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        }
        bitmap.recycle()
        return try {
            val dir = File(FileUtils.diskCacheDir)
            dir.mkdirs()
            val file = File.createTempFile("compress_" + System.currentTimeMillis() + "_", ".jpg", dir)
            FileOutputStream(file).use { baos.writeTo(it) }
            file
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    // 自己打开流解码，文件不存在时返回null
    private fun decodeFile(path: String, options: BitmapFactory.Options): Bitmap? = try {
        FileInputStream(path).use { BitmapFactory.decodeStream(it, null, options) }
    } catch (e: IOException) {
        null
    }

    // 4.4及以上：文档Uri先按DocumentsContract解析
    fun convertUriToPathForKitKat(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (DocumentsContract.isDocumentUri(context, uri)) {
            return documentPath(context, uri)
        }
        return convertUriToPath(context, uri)
    }

    // file、文档和媒体库Uri转文件路径
    fun convertUriToPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        return when {
            ContentResolver.SCHEME_FILE.equals(uri.scheme, true) -> uri.path
            EXTERNAL_STORAGE_DOCUMENTS == uri.authority || MEDIA_DOCUMENTS == uri.authority -> documentPath(context, uri)
            ContentResolver.SCHEME_CONTENT.equals(uri.scheme, true) -> getDataColumn(context, uri, null, null)
            else -> null
        }
    }

    @Suppress("DEPRECATION")
    private fun documentPath(context: Context, uri: Uri): String? {
        val docId = try {
            DocumentsContract.getDocumentId(uri)
        } catch (e: IllegalArgumentException) {
            return null
        }
        val split = docId.split(":")
        if (split.size < 2) return null
        if (EXTERNAL_STORAGE_DOCUMENTS == uri.authority && "primary".equals(split[0], true)) {
            return Environment.getExternalStorageDirectory().path + File.separator + split[1]
        }
        if (MEDIA_DOCUMENTS == uri.authority && "image" == split[0]) {
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media._ID + "=?", arrayOf(split[1]))
        }
        return null
    }

    // 查询媒体库的DATA列
    @Suppress("DEPRECATION")
    private fun getDataColumn(context: Context, uri: Uri, selection: String?, args: Array<String>?): String? {
        val column = MediaStore.Images.Media.DATA
        return try {
            context.contentResolver.query(uri, arrayOf(column), selection, args, null)?.use { cursor ->
                val index = cursor.getColumnIndex(column)
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
