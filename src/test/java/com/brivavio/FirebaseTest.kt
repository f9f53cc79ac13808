package com.brivavio

import android.content.Intent
import com.brivavio.activity.FirebaseService
import com.brivavio.activity.MyFirebaseInstanceIdService
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** J12: the messaging services run their code when their intents are delivered. */
@RunWith(RobolectricTestRunner::class)
class FirebaseTest {

    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun messageTokenAndRefreshReachTheServices() {
        val message = Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/brivavio").putExtra("loanId", "42")
                .putExtra("gcm.notification.body", "Pinjaman disetujui")
        Robolectric.buildService(FirebaseService::class.java, message).create().startCommand(0, 1)
        val token = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("token", "t-1")
        Robolectric.buildService(FirebaseService::class.java, token).create().startCommand(0, 2)

        val logs = logged("MyFirebaseMsgService")
        assertTrue(logs.contains("From: /topics/brivavio"))
        assertTrue(logs.contains("Message data payload: {loanId=42}"))
        assertTrue(logs.contains("Message Notification Body: Pinjaman disetujui"))
        assertTrue(logs.contains("Refreshed token: t-1"))

        Robolectric.buildService(MyFirebaseInstanceIdService::class.java, Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 3)
        val id = FirebaseInstanceId.getInstance().token
        assertEquals(listOf("Refreshed token: $id"), logged("MyFirebaseIIDService"))
    }
}
