package com.brivavio

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.brivavio.activity.AnimationIntroActivity
import com.brivavio.activity.MainActivity
import com.brivavio.activity.SplashActivity
import com.brivavio.net.HttpConfig
import com.brivavio.widget.CircleProgressBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.LenderServer
import stubs.server.LenderServer.Ad

/** J3, J4: the splash and intro screens with the ads that the server chooses. */
@RunWith(RobolectricTestRunner::class)
class SplashIntroTest {
    private val adUrl = "https://www.lender.example/ck/#"

    @Before
    fun setUp() = Host.start()

    @After
    fun tearDown() = Host.stop()

    private fun <T : Activity> open(type: Class<T>, title: String): T {
        val asked = LenderServer.requests.size
        val activity = Host.launch(type, Intent(RuntimeEnvironment.getApplication(), type))
        Host.await("ad $title asked") { LenderServer.requests.size > asked }
        Host.settle(500)
        return activity
    }

    private fun adClickOfNext(): String? {
        val main = Host.next() as MainActivity
        return shadowOf(main.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
    }

    @Test
    fun splashCountsDownAndOpensTheAdLinkByItsThreeForms() {
        LenderServer.ads["uangkilat_launcher_0"] = emptyList()
        val plain = open(SplashActivity::class.java, "uangkilat_launcher_0")
        val background = plain.findViewById<ImageView>(R.id.iv_splash_bg)
        assertEquals(R.mipmap.bg_launcher_first, shadowOf(background.drawable).createdFromResId)
        Host.pass(1)
        assertEquals(25.0, plain.findViewById<CircleProgressBar>(R.id.progress_bar).progress.toDouble(), 2.0)
        assertEquals("2", plain.findViewById<TextView>(R.id.tv_num).text.toString())
        Host.pass(3)
        assertEquals(HttpConfig.mHost.adUrl, adClickOfNext())
        assertTrue(plain.isFinishing)
        Host.destroy(open(SplashActivity::class.java, "uangkilat_launcher_0"))
        Host.pass(5)
        assertNull("the countdown of a closed splash opens nothing", Host.next())

        val links = mapOf("https://promo.example/a" to "https://promo.example/a",
                "/promo/b" to "$adUrl/promo/b", "42" to "$adUrl/product/detail?id=42")
        for ((link, opened) in links) {
            LenderServer.ads["uangkilat_launcher_0"] = listOf(Ad("/ad/splash.png", link))
            val splash = open(SplashActivity::class.java, "uangkilat_launcher_0")
            val image = splash.findViewById<ImageView>(R.id.iv_splash_bg)
            Host.await("ad image loaded") { image.drawable != null && shadowOf(image.drawable).createdFromResId != R.mipmap.bg_launcher_first }
            image.performClick()
            assertEquals(opened, adClickOfNext())
            Host.pass(5)
            assertNull("a tapped ad stops the countdown", Host.next())
            Host.destroy(splash)
        }
    }

    @Test
    fun introFinishesCountsDownOrPagesByTheNumberOfAds() {
        LenderServer.ads["uangkilat_launcher_1"] = emptyList()
        val none = open(AnimationIntroActivity::class.java, "uangkilat_launcher_1")
        assertTrue(none.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(none).resultCode)

        LenderServer.ads["uangkilat_launcher_1"] = listOf(Ad("/ad/intro-1.png", ""))
        val one = open(AnimationIntroActivity::class.java, "uangkilat_launcher_1")
        assertEquals(View.VISIBLE, one.findViewById<View>(R.id.ll_countdown).visibility)
        assertEquals(View.GONE, one.findViewById<View>(R.id.iv_launcher_btn).visibility)
        Host.pass(4)
        assertTrue(Host.next() is MainActivity)
        Host.destroy(open(AnimationIntroActivity::class.java, "uangkilat_launcher_1"))
        Host.pass(5)
        assertNull("the countdown of a closed intro opens nothing", Host.next())

        LenderServer.ads["uangkilat_launcher_1"] = listOf(Ad("/ad/intro-1.png", "promo"),
                Ad("/ad/intro-2.png", "promo/x"), Ad("/ad/splash.png", "https://promo.example/c"))
        val three = open(AnimationIntroActivity::class.java, "uangkilat_launcher_1")
        val pager = three.findViewById<ViewPager>(R.id.launcher_viewpager)
        val button = three.findViewById<ImageView>(R.id.iv_launcher_btn)
        val dots = three.findViewById<View>(R.id.launcher_indicator)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(View.VISIBLE, dots.visibility)
        assertEquals(View.VISIBLE, button.visibility)
        pager.getChildAt(0).performClick()
        assertEquals("$adUrl/promo", adClickOfNext())
        pager.currentItem = 1
        pager.getChildAt(1).performClick()
        assertEquals("${adUrl}promo/x", adClickOfNext())
        pager.currentItem = 2
        Host.settle(200)
        assertEquals(R.mipmap.btn_to_home, shadowOf(button.drawable).createdFromResId)
        assertEquals(View.INVISIBLE, dots.visibility)
        pager.currentItem = 1
        assertEquals(R.mipmap.btn_launcher_next, shadowOf(button.drawable).createdFromResId)
        assertNotEquals(View.INVISIBLE, dots.visibility)
    }
}
