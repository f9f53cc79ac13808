package com.brivavio

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.webkit.WebView
import com.brivavio.activity.AnimationIntroActivity
import com.brivavio.activity.LauncherActivity
import com.brivavio.activity.MainActivity
import com.brivavio.activity.SplashActivity
import com.brivavio.util.AppPrefs
import com.brivavio.util.UnCeHandler
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.gms.AdIdProvider
import stubs.server.LenderServer
import stubs.server.LenderServer.Ad
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** J1, J2, J19: the launcher's flows from a tap on the icon or a push, and the crash handler. */
@RunWith(RobolectricTestRunner::class)
class LaunchFlowTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.start()

    @After
    fun tearDown() = Host.stop()

    private fun iconTap(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    private fun url(main: Activity) = shadowOf(main.findViewById<WebView>(R.id.web_view)).lastLoadedUrl

    @Test
    fun firstLaunchShowsIntroThenMainAndLaterLaunchesShowSplash() {
        val launcher = Host.launch(LauncherActivity::class.java, iconTap())
        assertTrue(FirebaseMessaging.getInstance().topics.contains("brivavio"))
        Host.await("advertising id stored") { AppPrefs.googleAdvertisingId == AdIdProvider.id(app) }

        val forIntro = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(AnimationIntroActivity::class.java.name, forIntro.intent.component!!.className)
        assertFalse("the launcher waits for the intro", launcher.isFinishing)
        assertFalse(AppPrefs.isFirstLaunch)

        LenderServer.ads["uangkilat_launcher_1"] = listOf(Ad("/ad/intro-1.png", ""), Ad("/ad/intro-2.png", ""))
        val intro = Host.launch(AnimationIntroActivity::class.java, forIntro.intent)
        Host.await("intro pages") { intro.findViewById<ViewPager>(R.id.launcher_viewpager).adapter?.count == 2 }
        intro.findViewById<View>(R.id.iv_launcher_btn).performClick()
        assertTrue(intro.isFinishing)
        shadowOf(launcher).receiveResult(forIntro.intent, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        assertTrue(Host.next() is MainActivity)
        assertTrue(launcher.isFinishing)

        val again = Host.launch(LauncherActivity::class.java, iconTap())
        val splash = Host.next()
        assertTrue(splash is SplashActivity)
        assertTrue(again.isFinishing)
        Host.settle()
        Host.pass(4)
        assertTrue(Host.next() is MainActivity)
        assertTrue(splash!!.isFinishing)
    }

    @Test
    fun pushLaunchReportsThePushAndOpensItsLink() {
        val push = iconTap().putExtra("linkUrl", "/loan/list").putExtra("mapperId", "77")
        val launcher = Host.launch(LauncherActivity::class.java, push)
        Host.await("openPush received") { LenderServer.pushBodies.isNotEmpty() }
        assertEquals(listOf(mapOf("pushId" to "77")), LenderServer.pushBodies)

        val link = "https://www.loanapp.example/ck/index.html#/loan/list"
        assertEquals(link, AppPrefs.JPushWebUrl)
        val main = Host.next()
        assertTrue(main is MainActivity)
        assertEquals(link, url(main!!))
        assertTrue(launcher.isFinishing)
        assertNull(Host.next())
    }

    @Test
    fun uncaughtExceptionGoesToTheSystemHandlerOrIsPrinted() {
        assertSame(UnCeHandler.INSTANCE, Thread.getDefaultUncaughtExceptionHandler())
        val err = System.err
        val printed = ByteArrayOutputStream()
        System.setErr(PrintStream(printed, true))
        try {
            val worker = Thread { throw IllegalStateException("worker failed") }
            worker.start()
            worker.join()
        } finally {
            System.setErr(err)
        }
        assertTrue(printed.toString().contains("IllegalStateException: worker failed"))

        val system = UnCeHandler::class.java.getDeclaredField("mDefaultHandler").apply { isAccessible = true }
        val saved = system.get(UnCeHandler.INSTANCE)
        val handed = ArrayList<Throwable>()
        system.set(UnCeHandler.INSTANCE, Thread.UncaughtExceptionHandler { _, e -> handed += e })
        val crash = IllegalStateException("main failed")
        try {
            UnCeHandler.INSTANCE.uncaughtException(Thread.currentThread(), crash)
        } finally {
            system.set(UnCeHandler.INSTANCE, saved)
        }
        assertEquals("the system's handler ends the app", listOf(crash), handed)
    }
}
