// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging),
// which no registry here serves: a message read from the extras of a delivered MESSAGING_EVENT intent.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(extras: Bundle) {

    val from: String? = extras.getString("from")

    /** The string extras other than "from" and the notification fields. */
    val data: Map<String, String> = extras.keySet()
        .filter { it != "from" && !it.startsWith(NOTIFICATION_PREFIX) }
        .mapNotNull { key -> (@Suppress("DEPRECATION") extras.get(key) as? String)?.let { key to it } }
        .toMap()

    val notification: Notification? =
        extras.getString(NOTIFICATION_PREFIX + "body")?.let { Notification(it) }

    class Notification(val body: String?)

    private companion object {
        const val NOTIFICATION_PREFIX = "gcm.notification."
    }
}
