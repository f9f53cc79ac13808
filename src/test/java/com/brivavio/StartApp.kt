package com.brivavio

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (`mvn -B test -Dtest=StartApp`): starts the server stand-in, launches the
 * manifest's LAUNCHER activity as a tap on the icon would, lets time pass so that the app moves on
 * by itself, and prints each screen it reaches, with a picture of each under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val app = RuntimeEnvironment.getApplication()
    private val screens = File("target/screens").apply { mkdirs() }
    private var shown = 0
    private var dialogs = 0

    @Before
    fun setUp() = Host.start()

    @After
    fun tearDown() = Host.stop()

    @Test
    fun start() {
        launch("first launch")
        launch("second launch")
    }

    private fun launch(title: String) {
        println("== $title: tap on the icon")
        val icon = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var current: Activity = Host.launch(Class.forName(icon.component!!.className).asSubclass(Activity::class.java), icon)
        val waiting = ArrayList<Pair<Activity, org.robolectric.shadows.ShadowActivity.IntentForResult>>()
        show(current)
        repeat(12) {
            Host.settle(700)
            Host.pass(1)
            shadowOf(current).peekNextStartedActivityForResult()?.let { waiting += current to it }
            val next = Host.next()
            if (next != null) {
                current = next
                show(current)
            } else if (current.isFinishing && waiting.isNotEmpty()) {
                val (caller, request) = waiting.removeAt(waiting.size - 1)
                shadowOf(caller).receiveResult(request.intent, shadowOf(current).resultCode, shadowOf(current).resultIntent)
            }
        }
        ShadowDialog.getShownDialogs().drop(dialogs).forEach { describe("dialog", it.window!!.decorView) }
        dialogs = ShadowDialog.getShownDialogs().size
    }

    private fun show(activity: Activity) {
        Host.settle(300)
        describe(activity.javaClass.simpleName, activity.window.decorView)
    }

    private fun describe(name: String, root: View) {
        val texts = ArrayList<String>()
        var url: String? = null
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is WebView) url = shadowOf(view).lastLoadedUrl
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(root)
        val picture = File(screens, "%02d-%s.png".format(++shown, name))
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("screen $shown: $name, texts $texts" + (url?.let { ", web view $it" } ?: "") + ", picture $picture")
    }
}
