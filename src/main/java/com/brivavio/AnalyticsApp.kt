package com.brivavio

import android.app.Application
import android.content.Context
import com.brivavio.util.LayoutViewLifecycleCallBack
import com.brivavio.util.RxLifecycleCallbacks
import com.brivavio.util.UnCeHandler

/**
 * 应用入口，保存全局 context，安装崩溃处理并注册 Activity 生命周期回调
 */
class AnalyticsApp : Application() {

    override fun onCreate() {
        super.onCreate()
        mContext = applicationContext
        Thread.setDefaultUncaughtExceptionHandler(UnCeHandler.INSTANCE)
        registerActivityLifecycleCallbacks(LayoutViewLifecycleCallBack())
        registerActivityLifecycleCallbacks(RxLifecycleCallbacks())
    }

    companion object {
        private lateinit var mContext: Context

        @JvmStatic
        fun getAppContext(): Context {
            return mContext
        }
    }
}
