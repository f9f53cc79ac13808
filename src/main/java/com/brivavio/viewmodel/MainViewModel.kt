/*
 * Checks for an app update, fetches temporary OSS credentials, and uploads images to Alibaba OSS,
 * then reports their object keys to the view. ossClient must already be built by initOss, on the
 * thread that getOssDetail starts, before any upload, because ossUpLoad reads that lateinit
 * client. A batch keeps state across calls: imgList is the queue, imgSum the current index,
 * uploadImg the collected keys and picType the batch tag. Each success callback starts the next
 * file, so files upload one at a time in order and returnImg runs once, after the last.
 */
package com.brivavio.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.brivavio.bean.ImageMultiReturnBean
import com.brivavio.bean.OssCreditBean
import com.brivavio.control.IMainView
import com.brivavio.control.IUserInfoModel
import com.brivavio.control.IVersionModel
import com.brivavio.model.UserInfoModel
import com.brivavio.model.VersionModel
import com.brivavio.net.HttpConfig
import com.brivavio.net.parse.ActionParseError
import com.brivavio.util.AppInfoUtil
import com.brivavio.util.AppPrefs
import com.brivavio.util.MD5Util
import com.brivavio.util.PictureUtils

import java.io.File

class MainViewModel(mContext: Context, mView: IMainView) {
    private var mContext = mContext
    private var mView = mView
    private val mModel: IVersionModel
    private val mUserModel: IUserInfoModel = UserInfoModel()

    /**
     * Index of the file being uploaded; it is reset to 0 when a batch completes or any file fails.
     */
    private var imgSum = 0
    private var imgList: MutableList<String> = ArrayList()
    private var uploadImg = mutableListOf<String>()
    private var picType = "head"
    private lateinit var ossClient: OSSClient

    init {
        mModel = VersionModel()
    }


    @SuppressLint("CheckResult")
    fun requestAppVersion() {
        mModel.getAppUpdateVersion(AppInfoUtil.getVersionName(mContext)).subscribe({ versionBean ->
            val isUpdate = versionBean.isUpdate
            val versionNew = versionBean.versionNew
            // The dialog is shown only when the server sent a non-empty new version name, whatever
            // isUpdate says.
            if (!TextUtils.isEmpty(versionNew)){
                mView.isShowAppUpdateDialog(isUpdate, versionNew)
            }
        }, object : ActionParseError(mContext) {})
    }

    @SuppressLint("CheckResult")
    fun uploadImg(file: String, type: String) {
        val list = arrayListOf<String>()
        list.add(file)
        upLoadMultiyImg(list, type)
    }

    @SuppressLint("CheckResult")
    fun getOssDetail() {
        mUserModel.getOssCredit().subscribe({ ossCreditbean ->
            //执行耗时操作
            val activeThread = Thread { initOss(ossCreditbean) }
            activeThread.start()
        }, object : ActionParseError(mContext) {})
    }


    internal fun initOss(ossCreditbean: OssCreditBean) {
        val endPoint = HttpConfig.mHost.endPoint
        val accessKeyId: String = ossCreditbean.credentials.accessKeyId
        val accessKeySecret: String = ossCreditbean.credentials.accessKeySecret
        val securityToken: String = ossCreditbean.credentials.securityToken
        val provider: OSSCredentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
        val conf = ClientConfiguration()
        // Connection and socket timeouts are in milliseconds, so each is 15 seconds.
        conf.connectionTimeout = 15 * 1000
        conf.socketTimeout = 15 * 1000 // socket timeout
        conf.maxConcurrentRequest = 5 // 最大并发请求书
        conf.maxErrorRetry = 2 // 失败后重试次数
        ossClient = OSSClient(mContext.applicationContext, endPoint, provider, conf)
    }


    @SuppressLint("CheckResult")
    fun upLoadMultiyImg(fileList: ArrayList<String>, type: String) {
        picType = type
        //执行耗时操作
        val activeThread = Thread {
            Log.i("PutObject", "UploadSuccess--Thread->")
            // imgList, uploadImg and fileList are the same list object, so each success overwrites
            // that slot's local path with its object key. Later reads use the next index and are
            // unaffected.
            imgList = fileList
            uploadImg = fileList
            Log.i("PutObject", "UploadSuccess--imgListSize" + imgList.size + "-uploadSize" + uploadImg.size + ">")
            // Starts with the first path; with an empty list this throws IndexOutOfBoundsException
            // on the worker thread.
            ossUpLoad(imgList[0])
        }
        activeThread.start()
    }

    private fun ossUpLoad(fileString: String) {
        //判断是否上传完毕
        if (imgSum == imgList.size) {
            imgSum = 0
            return
        }

        val file = PictureUtils.compressImage(fileString)
        val file1 = File(file.toString())
        val metadata = ObjectMetadata()
        metadata.contentType = "image/jpg"
        // The object key joins the imgFile prefix, "android", the user token, the compressed file
        // name and MD5Util.getRandomString(10), with no separators.
        val put = PutObjectRequest(HttpConfig.mHost.bucketName,
                HttpConfig.mHost.imgFile +
                        "android" + AppPrefs.userToken +
                        file1.name + MD5Util.getRandomString(10), file.toString())
        put.metadata = metadata
        ossClient.putObject(put)
        put.setRetryCallback {

        }
        ossClient.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // Stores the key, with a leading slash, in the slot of the file just uploaded.
                uploadImg[imgSum] = "/" + request!!.objectKey
                if (imgSum <= imgList.size - 1) {
                    imgSum++

                    //判断是否上传完毕
                    if (imgSum == imgList.size) {
                        imgSum = 0
                        returnImg()
                        return
                    }
                    //递归
                    ossUpLoad(imgList[imgSum])

                }
            }

            override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?) {
                Log.e("PutObject", "UploadFailure", clientException ?: serviceException)
                // A failure ends the batch: no further upload starts and returnImg is not called.
                imgSum = 0
            }

        })
    }

    /**
     * Wraps each collected key in an ImageMultiReturnBean, keeping list order, and passes them to
     * the view with the batch's picType.
     */
    private fun returnImg() {
        val imgBean = ArrayList<ImageMultiReturnBean>()
        for (i in 0 until uploadImg.size) {
            imgBean.add(ImageMultiReturnBean(uploadImg[i]))
        }
        mView.updateMultiImg(imgBean, picType)
    }
}
