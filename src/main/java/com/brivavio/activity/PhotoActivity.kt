/*
 * Shows a bottom-docked picker that lets the user take a photo or choose one from the gallery,
 * then returns the resulting file path to the caller as an activity result. onCreate reads the use
 * type and the crop flag from the launching intent. Each button requests runtime permissions
 * before starting the camera or gallery. Results come back through onActivityResult into onResult,
 * which either starts a crop step (crop flag "1") or compresses the image directly. The crop step
 * stores its output Uri in tempFileUri, which must be set before the RESULT_REQUEST_CODE_HEAD
 * result is read, and every success path ends in finishActivity.
 */
package com.brivavio.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.brivavio.R
import com.brivavio.control.IBaseTakePicturePresenter
import com.brivavio.util.GeneralConstants
import com.brivavio.util.PictureUtils
import com.brivavio.util.ToastUtil
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 *
 * 获取照片：1.调用相机 2.相册读取
 * 带裁剪：
 * 头像需要裁剪
 *
 */

class PhotoActivity : AppCompatActivity(), IBaseTakePicturePresenter {

    /**
     * The 1:1 ratio is passed with output_X/output_Y into PictureUtils.cropRawPhoto, so cropped
     * images come out square at 480 by 480.
     */
    private val aspectX = 1 //裁剪比例
    private val aspectY = 1

    private val output_X = 480 //裁剪大小
    private val output_Y = 480
    /**
     * Set only on the uncropped camera path, just before the camera starts, and kept across a
     * recreation; onResult reads it under TAKE_CAMERA to add, compress or delete the shot.
     */
    private lateinit var mCurrentPhotoPath: String  //当前打开相机拍照路径
    /**
     * Assigned from cropRawPhoto's return when a crop starts, kept across a recreation, and read
     * by setImageToHeadView when the crop result comes back.
     */
    private lateinit var tempFileUri: Uri
    /**
     * Echoed back unchanged in the result intent next to the path, so the caller knows which image
     * the photo belongs to; defaults to "head".
     */
    private lateinit var type: String
    /**
     * "1" selects the crop flows and any other value returns the image uncropped; defaults to "1"
     * when the extra is absent.
     */
    private lateinit var isCrop: String

    private lateinit var mCancel: TextView
    private lateinit var mTvGallery: TextView
    private lateinit var mTvPhoto: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setParameter()
        setContentView(R.layout.dialog_photo_selected_bottom)
        mCancel = findViewById(R.id.btn_cancel)
        mTvGallery = findViewById(R.id.btn_chooseAlbum)
        mTvPhoto = findViewById(R.id.btn_takePhoto)
        type = if (intent.hasExtra(GeneralConstants.EXTRA_NAME.IMG_USE_TYPE))
            intent.getStringExtra(GeneralConstants.EXTRA_NAME.IMG_USE_TYPE)
        else
            "head"
        isCrop = if (intent.hasExtra(GeneralConstants.EXTRA_NAME.IMG_IS_CROP))
            intent.getStringExtra(GeneralConstants.EXTRA_NAME.IMG_IS_CROP)
        else
            "1"
        savedInstanceState?.getString("photoPath")?.let { mCurrentPhotoPath = it }
        savedInstanceState?.getParcelable<Uri>("cropUri")?.let { tempFileUri = it }
        initListener()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera or crop app may outlive this activity; its result then reaches a new one.
        if (::mCurrentPhotoPath.isInitialized) outState.putString("photoPath", mCurrentPhotoPath)
        if (::tempFileUri.isInitialized) outState.putParcelable("cropUri", tempFileUri)
    }

    private fun initListener() {
        mCancel.setOnClickListener { finish() }
        // The camera needs both CAMERA and storage write access; the capture starts only when both
        // are granted, and a toast appears only if a permission was permanently denied.
        mTvPhoto.setOnClickListener {
            AndPermission.with(this@PhotoActivity)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(Action {
                    // With cropping, the shot is written to the avatar path and handled under
                    // CODE_CAMERA_REQUEST_HEAD; without cropping, a fresh file is created and its
                    // path is kept for TAKE_CAMERA.
                    if (("1") == isCrop) {  //拍照带裁剪
                        PictureUtils.takeCameraForCrop(GeneralConstants.REQUESTCODE.CODE_CAMERA_REQUEST_HEAD, this@PhotoActivity, PictureUtils.getUserAvatarPath())
                    } else {  //拍照不带裁剪
                        val photoFile: File?
                        try {
                            photoFile = PictureUtils.createImageFile()
                            mCurrentPhotoPath = photoFile.absolutePath
                            // If takeCamera gives no intent, the lambda returns without starting
                            // the camera.
                            val intent = PictureUtils.takeCamera(photoFile) ?: return@Action
                            startActivityForResult(intent, GeneralConstants.REQUESTCODE.TAKE_CAMERA)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                })
                .onDenied {
                    if (AndPermission.hasAlwaysDeniedPermission(this@PhotoActivity, it))
                        ToastUtil.showShortToastMsg(this@PhotoActivity, "Izinkan akses kamera")
                }.start()
        }
        // The gallery needs only storage write access; the crop flow starts the pick inside
        // PictureUtils, while the uncropped flow uses TAKE_GALLERY.
        mTvGallery.setOnClickListener {
            AndPermission.with(this@PhotoActivity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(Action {
                    if (("1") == isCrop) { //从相册中选取
                        PictureUtils.takeGalleryForCrop(this@PhotoActivity)
                    } else {  //从相册中选取
                        val intent = PictureUtils.takeGallery()
                        startActivityForResult(intent, GeneralConstants.REQUESTCODE.TAKE_GALLERY)
                    }
                })
                .onDenied {
                    if (AndPermission.hasAlwaysDeniedPermission(this@PhotoActivity, it))
                        ToastUtil.showShortToastMsg(this@PhotoActivity, "Izinkan akses kamera")
                }.start()
        }
    }

    /**
     * 设置参数
     */
    private fun setParameter() {
        // Docks the window to the bottom edge with no padding and full width, so the layout sits
        // like a bottom sheet.
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT // 填充整屏
        window.attributes = lp
    }


    /**
     * Every close, whether by cancel or after a result, plays the slide-down exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_out_to_down, R.anim.anim_out_to_down)
    }

    /**
     * 获取返回的照片进行处理,适用于头像
     */
    private fun setImageToHeadView() {
        // Decodes the cropped image from tempFileUri and saves it again to the avatar path, then
        // returns that saved file's path. If the saved file is missing, the activity stays open.
        try {
            val bitmap = contentResolver.openInputStream(tempFileUri).use { BitmapFactory.decodeStream(it) }
            val uri = PictureUtils.saveBitmapFile(PictureUtils.getUserAvatarPath(), bitmap)
            if (uri != null && uri.exists()) {
                Log.i("tag123", "====>Crop$uri")
                finishActivity(uri.toString())
            } else {
                Log.i("tag123", "====>Crop文件不存在")
            }
            bitmap.recycle()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * All results go through onResult, the same method exposed on IBaseTakePicturePresenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Exposed through IBaseTakePicturePresenter; this activity is passed to cropRawPhoto in that
     * role.
     */
    override fun startForResult(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    override fun onResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A cancelled camera, gallery or crop screen is ignored, and the picker stays open for
        // another choice.
        if (resultCode == Activity.RESULT_CANCELED) {  //直接关闭
            return
        }
        // Gallery picks in crop mode: the chosen content Uri goes straight to the crop step.
        if (requestCode == GeneralConstants.REQUESTCODE.IMAGE_REQUEST_CODE_HEAD
            || requestCode == GeneralConstants.REQUESTCODE.SELECT_PIC_KITKAT_HEAD
        ) {
            tempFileUri =
                PictureUtils.cropRawPhoto(
                    intent?.data,
                    this,
                    aspectX,
                    aspectY,
                    output_X,
                    output_Y,
                    this
                )
        } else if (requestCode == GeneralConstants.REQUESTCODE.CODE_CAMERA_REQUEST_HEAD) {
            // In crop mode the camera wrote to the avatar path, so the crop reads that file;
            // without an SD card nothing happens.
            if (PictureUtils.hasSdcard()) {
                val tempFile = File(PictureUtils.getUserAvatarPath())
                tempFileUri = PictureUtils.cropRawPhoto(
                    Uri.fromFile(tempFile),
                    this,
                    aspectX,
                    aspectY,
                    output_X,
                    output_Y,
                    this
                )
            }
        } else if (requestCode == GeneralConstants.REQUESTCODE.RESULT_REQUEST_CODE_HEAD)
            // The crop screen finished, and tempFileUri points at its output.
            setImageToHeadView()
        else if (requestCode == GeneralConstants.REQUESTCODE.TAKE_CAMERA) {  //拍照不带裁剪，直接返回file
            // Cancellation already returned above, so this branch only sees other non-OK
            // codes; it deletes the unused capture file.
            if (TextUtils.isEmpty(mCurrentPhotoPath))
                return
            else if (resultCode != RESULT_OK) {
                PictureUtils.deleteTempFile(mCurrentPhotoPath)
                return
            }
            // The shot is added to the gallery before compression. The compressed file's path is
            // returned, and a null result leaves the activity open.
            PictureUtils.galleryAddPic(this, mCurrentPhotoPath)
            val file = PictureUtils.compressImage(
                mCurrentPhotoPath
            )
            file?.let {
                finishActivity(file.toString())
            }
        } else if (requestCode == GeneralConstants.REQUESTCODE.TAKE_GALLERY) { //相册数据返回
            if (intent == null) throw NullPointerException()
            if (intent.data != null) {
                val mContentUri = intent.data
                // From KitKat (API 19) on, content Uris are resolved to file paths differently. An
                // empty path means nothing is returned.
                val outPutPath: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    PictureUtils.convertUriToPathForKitKat(this, mContentUri)  //4.4
                } else {
                    PictureUtils.convertUriToPath(this, mContentUri)
                }
                if (!TextUtils.isEmpty(outPutPath)) {
                    val file = PictureUtils.compressImage(outPutPath!!)
                    file?.let {
                        finishActivity(file.toString())
                    }
                }
            }
        }
    }

    /**
     * Puts the file path and the type into the result with RESULT_OK and closes with the exit
     * animation.
     */
    private fun finishActivity(path: String) {
        val intent = Intent()
        intent.putExtra(GeneralConstants.EXTRA_NAME.FILE_PHOTO, path)
        intent.putExtra(GeneralConstants.EXTRA_NAME.IMG_USE_TYPE, type)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
