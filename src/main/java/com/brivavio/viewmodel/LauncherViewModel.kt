package com.brivavio.viewmodel

import android.annotation.SuppressLint
import android.content.Context

import com.brivavio.control.ILauncherView
import com.brivavio.control.IMobileInfoModel
import com.brivavio.model.MobileInfoModel
import com.brivavio.net.parse.ActionParseError

class LauncherViewModel(mContext: Context, mView: ILauncherView) {
    private var mContext = mContext
    private var mView = mView
    private val mModel: IMobileInfoModel = MobileInfoModel()


    /**
     * 上报推送被打开
     */
    @SuppressLint("CheckResult")
    fun openPush(pushId: String) {
        mModel.openPushId(pushId).subscribe(
                { },
                object : ActionParseError(mContext) {

                })
    }
}
