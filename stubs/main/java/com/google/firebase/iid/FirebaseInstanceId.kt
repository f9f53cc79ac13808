// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which no registry here serves:
// the token is a random UUID made once per install and kept in the application's SharedPreferences.
package com.google.firebase.iid

import android.content.Context
import java.util.UUID

class FirebaseInstanceId private constructor() {

    /** This install's token, or null when no application is running yet. */
    val token: String?
        get() {
            val prefs = application()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return null
            synchronized(this) {
                prefs.getString(KEY_TOKEN, null)?.let { return it }
                val fresh = UUID.randomUUID().toString()
                prefs.edit().putString(KEY_TOKEN, fresh).apply()
                return fresh
            }
        }

    // The framework's own record of the running application (android.app.AppGlobals, hidden API).
    private fun application(): Context? = try {
        Class.forName("android.app.AppGlobals").getMethod("getInitialApplication").invoke(null) as Context?
    } catch (e: ReflectiveOperationException) {
        null
    }

    companion object {
        private const val PREFS = "com.google.firebase.iid"
        private const val KEY_TOKEN = "token"
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
