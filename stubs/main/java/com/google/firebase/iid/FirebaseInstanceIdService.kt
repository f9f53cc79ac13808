// Stand-in for Firebase Instance ID's FirebaseInstanceIdService (com.google.firebase:firebase-iid),
// which no registry here serves: runs onTokenRefresh when an INSTANCE_ID_EVENT intent is delivered,
// then stops itself.
package com.google.firebase.iid

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseInstanceIdService : Service() {

    open fun onTokenRefresh() {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_INSTANCE_ID_EVENT) {
            onTokenRefresh()
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT"
    }
}
