/*
 * Fetches the advertisement image list for a title and passes its count and contents to the intro
 * view. Errors from the request go to an ActionParseError bound to the context.
 */
package com.brivavio.viewmodel

import android.annotation.SuppressLint
import android.content.Context

import com.brivavio.control.IAdvertisementModel
import com.brivavio.control.IAnimationIntroView
import com.brivavio.model.AdvertisementModel
import com.brivavio.net.parse.ActionParseError

class AnimationIntroViewModel(mContext: Context, mView: IAnimationIntroView) {
    private var mContext = mContext
    private var mView = mView
    private val mModel: IAdvertisementModel = AdvertisementModel()


    @SuppressLint("CheckResult")
    fun getAdvertisement(title: String) {
        mModel.getAdvertisement(title).subscribe(
                { imgBean ->
                    val imgList = imgBean.imgList
                    // Both branches pass the list size as the count, so an empty list gives 0
                    // along with the same empty list.
                    if (imgList.isEmpty()) {
                        mView.getInitPage(0, imgList)
                    } else {
                        mView.getInitPage(imgList.size, imgList)
                    }
                },
                object : ActionParseError(mContext) {

                })
    }
}
