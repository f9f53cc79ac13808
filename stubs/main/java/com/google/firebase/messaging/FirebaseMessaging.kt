// Stand-in for Firebase Cloud Messaging's client (com.google.firebase:firebase-messaging), which no
// registry here serves: keeps the set of subscribed topics in memory instead of telling the server.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task

class FirebaseMessaging private constructor() {

    private val subscribed = LinkedHashSet<String>()

    /** Topics subscribed to so far. */
    val topics: Set<String>
        get() = synchronized(subscribed) { subscribed.toSet() }

    fun subscribeToTopic(topic: String): Task<Void> {
        val task = Task<Void>()
        if (TOPIC_NAME.matches(topic)) {
            synchronized(subscribed) { subscribed.add(topic) }
            task.complete(null)
        } else {
            task.complete(IllegalArgumentException("Invalid topic name: '$topic'"))
        }
        return task
    }

    companion object {
        private val TOPIC_NAME = Regex("[a-zA-Z0-9-_.~%]{1,900}")
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
