package com.brivavio

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import com.brivavio.activity.MainActivity
import com.brivavio.util.AppPrefs
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.gms.AdIdProvider
import stubs.server.LenderServer
import java.time.Duration

/**
 * The host's part in the tests and the start command: the server stand-in and Play services of the
 * device, time passing on the main looper, and the system starting the activity an intent names.
 */
object Host {

    fun start() {
        // AppPrefs keeps the preferences of the first test's application for the whole run
        val prefs = AppPrefs::class.java.getDeclaredField("sPreferences").apply { isAccessible = true }
        (prefs.get(null) as SharedPreferences).edit().clear().commit()
        LenderServer.start()
        LenderServer.reset()
        AdIdProvider.install(RuntimeEnvironment.getApplication())
    }

    /** Lets the main looper run while real time passes (for network answers), until [done]. */
    fun waitUntil(millis: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun settle(millis: Long = 1000) {
        waitUntil(millis) { false }
    }

    fun await(what: String, millis: Long = 5000, done: () -> Boolean) {
        assertTrue(what, waitUntil(millis, done))
    }

    /** Lets [seconds] of app time pass on the main looper. */
    fun pass(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    /** Starts the activity that the app asked for last, as the system would; null when none. */
    fun next(): Activity? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return launch(type, intent)
    }

    /** The main screen, opened from another screen: by its enter when a link is given. */
    fun openMain(url: String? = null): MainActivity {
        val caller = launch(Activity::class.java, null)
        if (url == null) caller.startActivity(Intent(caller, MainActivity::class.java)) else MainActivity.enter(caller, url)
        return next() as MainActivity
    }

    private val started = ArrayList<ActivityController<out Activity>>()

    fun <T : Activity> launch(type: Class<T>, intent: Intent?): T {
        val controller = Robolectric.buildActivity(type, intent)
        started += controller
        return controller.setup().get()
    }

    /** The system recreates [activity], as when its process was reclaimed while another app ran. */
    fun <T : Activity> recreate(activity: T): T {
        val controller = started.first { it.get() === activity }.recreate()
        @Suppress("UNCHECKED_CAST")
        return controller.get() as T
    }

    /** The system destroys what the app finished; at the end of a test, every activity. */
    fun destroy(activity: Activity) {
        started.filter { it.get() === activity }.forEach { it.pause().stop().destroy() }
        started.removeAll { it.get() === activity }
    }

    fun stop() {
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
    }
}
