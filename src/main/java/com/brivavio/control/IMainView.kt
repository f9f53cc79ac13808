/*
 * View callbacks for the main screen, taking a URL, a string value, an image list with URL, and a
 * flag with version string.
 */
package com.brivavio.control

import com.brivavio.bean.ImageMultiReturnBean

interface IMainView {

    fun updateHead(url: String)

    fun startSendImg(value: String)

    fun updateMultiImg(mPhotoList: ArrayList<ImageMultiReturnBean> , url: String)

    fun isShowAppUpdateDialog(bool: Boolean, newVersion: String)
}
