package com.brivavio.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * 从 Google Play 服务读取谷歌广告ID，不能在主线程调用
 */
object AdvertisingIdClient {
    private const val ACTION = "com.google.android.gms.ads.identifier.service.START"
    private const val GMS_PACKAGE = "com.google.android.gms"
    private const val DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"
    private const val GET_ID = 1

    @Throws(Exception::class)
    fun getGoogleAdId(context: Context): String {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw IllegalStateException("Cannot be called from the main thread")
        }
        val appContext = context.applicationContext
        val connection = AdvertisingConnection()
        val intent = Intent(ACTION).setPackage(GMS_PACKAGE)
        if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw IOException("Google Play services not available")
        }
        try {
            val binder = connection.queue.poll(10, TimeUnit.SECONDS)
                    ?: throw IOException("Google Play services did not answer")
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken(DESCRIPTOR)
                binder.transact(GET_ID, data, reply, 0)
                reply.readException()
                return reply.readString() ?: ""
            } finally {
                reply.recycle()
                data.recycle()
            }
        } finally {
            appContext.unbindService(connection)
        }
    }

    private class AdvertisingConnection : ServiceConnection {
        val queue = LinkedBlockingQueue<IBinder>(1)

        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            queue.offer(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }
}
