package com.brivavio

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.brivavio.activity.MainActivity
import com.brivavio.activity.WebScripActivity
import com.brivavio.event.PermissionEvent
import com.brivavio.event.PushEvent
import com.brivavio.net.HttpConfig
import com.brivavio.util.AppInfoUtil
import com.brivavio.util.AppPrefs
import com.github.lzyzsd.jsbridge.BridgeWebView
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.gms.AdIdProvider
import stubs.server.LenderServer

/** J5, J6, J7, J10, J11: the main screen, its bridge calls, the update check and the dialogs. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Host.start()

    @After
    fun tearDown() = Host.stop()

    private fun install(vararg packages: String) = packages.forEach {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    private fun web(main: MainActivity) = main.findViewById<BridgeWebView>(R.id.web_view)

    /** The page's call through the bridge, and the answer it receives. */
    private fun call(main: MainActivity, name: String, data: String): String? {
        var answer: String? = null
        web(main).callFromPage(name, data) { answer = it }
        Host.settle(100)
        return answer
    }

    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    /** The dialog's drawn content, the layout around [child], takes most of the screen's width. */
    private fun assertWide(dialog: Dialog, child: Int) {
        Host.settle(100)
        val width = (dialog.findViewById<View>(child).parent as View).width
        assertTrue("dialog content $width px wide", 2 * width > app.resources.displayMetrics.widthPixels)
    }

    @Test
    fun mainScreenLoadsItsLinkAndAnswersInfoCalls() {
        LenderServer.newestVersion = "1.0.0"
        assertEquals("https://www.lender.example/ck/#/loan", shadowOf(web(Host.openMain("https://www.lender.example/ck/#/loan"))).lastLoadedUrl)
        val main = Host.openMain()
        assertEquals(HttpConfig.mHost.adUrl, shadowOf(web(main)).lastLoadedUrl)

        assertEquals("1.0.0", call(main, "getVersionName", ""))
        assertEquals("1", call(main, "getVersionCode", ""))
        AppInfoUtil.getGoogleAdvertisingID(app)
        Host.await("advertising id stored") { AppPrefs.googleAdvertisingId.isNotEmpty() }
        assertEquals(AdIdProvider.id(app), call(main, "getDeviceInfo", AppInfoUtil.Key.DEVICEID))
        app.getSharedPreferences("afInstallConversionData", Context.MODE_PRIVATE).edit().putString("af_status", "Organic").commit()
        assertEquals("Organic", call(main, "getAfInstallConversionData", "af_status"))
        install("com.whatsapp")
        assertEquals("{\"data\":[{\"isInstall\":\"1\"},{\"isInstall\":\"0\"}]}",
                call(main, "checkAppInstall", "{\"data\":[{\"name\":\"com.whatsapp\"},{\"name\":\"no.such.app\"}]}"))
    }

    @Test
    fun bridgeCallsLeaveTheAppForTheRightApps() {
        val main = Host.openMain("https://www.lender.example/ck/#/help")
        call(main, "callTelephone", "0812345")
        val dial = started()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:0812345"), dial.data)
        call(main, "callTelephone", "")
        assertNull(started())

        call(main, "launchEmail", "cs@lender.example")
        val chooser = started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Uri.parse("mailto:cs@lender.example"), chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data)

        val browser = ComponentName("com.browser", "com.browser.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
                IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        shadowOf(app).checkActivities(true)
        call(main, "launchInstagram", "lender")
        assertEquals(Uri.parse("http://instagram.com/lender"), started()!!.data)
        shadowOf(app).checkActivities(false)

        call(main, "goToGooglePlay", "")
        assertNull(started())
        assertEquals("Silahkan Install Google Play", ShadowToast.getTextOfLatestToast())
        install("com.android.vending")
        call(main, "goToGooglePlay", "")
        val store = started()!!
        assertEquals("com.android.vending", store.`package`)
        assertEquals(Uri.parse("market://details?id=com.carikredit"), store.data)

        call(main, "openApp", "no.such.app")
        assertNull(started())
        install("com.lender.partner")
        val partner = ComponentName("com.lender.partner", "com.lender.partner.Home")
        shadowOf(app.packageManager).addActivityIfNotPresent(partner)
        shadowOf(app.packageManager).addIntentFilterForActivity(partner,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        call(main, "openApp", "com.lender.partner")
        assertEquals("com.lender.partner", started()!!.component!!.packageName)

        call(main, "openWhatsApp", "https://wa.me/62812")
        val scrip = Host.next() as WebScripActivity
        val page = scrip.findViewById<WebView>(R.id.web_view)
        assertEquals("https://wa.me/62812", shadowOf(page).lastLoadedUrl)
        assertFalse(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://wa.me/62812?lang=id"))
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "whatsapp://send?phone=62812"))
        val whatsapp = started()!!
        assertEquals("com.whatsapp", whatsapp.`package`)
        assertEquals(Uri.parse("whatsapp://send?phone=62812"), whatsapp.data)
        assertTrue(scrip.isFinishing)
    }

    @Test
    fun newerVersionIsOfferedOnceAndOpensTheStore() {
        val main = Host.openMain()
        Host.await("update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as HintAlertDialog
        assertTrue(dialog.findViewById<TextView>(R.id.tv_span_content).text.contains("1.2.0"))
        assertWide(dialog, R.id.tv_span_content)
        dialog.findViewById<View>(R.id.btn_right).performClick()
        assertEquals(Uri.parse("market://details?id=com.carikredit"), started()!!.data)

        Host.destroy(main)
        val again = Host.openMain()
        Host.settle(1500)
        assertEquals("one new version is offered once", 1, ShadowDialog.getShownDialogs().size)
        assertWide(HintAlertDialog.Builder(again).setMessage("Halo").create().apply { show() }, R.id.tv_span_content)
    }

    @Test
    fun currentVersionShowsNoUpdateDialog() {
        LenderServer.newestVersion = "1.0.0"
        Host.openMain()
        Host.await("version asked") { LenderServer.requests.any { it.contains("updateVersion") } }
        Host.settle(500)
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun eventsShowTheirDialogsAndButtonsDoWhatTheySay() {
        LenderServer.newestVersion = "1.0.0"
        Host.openMain()
        Host.settle(500)
        EventBus.getDefault().post(PushEvent())
        val push = ShadowDialog.getLatestDialog()
        assertWide(push, R.id.button)
        push.findViewById<View>(R.id.button).performClick()
        val settings = started()!!
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        assertFalse(push.isShowing)
        EventBus.getDefault().post(PushEvent())
        assertEquals("the push dialog shows once", 1, ShadowDialog.getShownDialogs().size)

        EventBus.getDefault().post(PermissionEvent(true, "setting"))
        val setting = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, setting.findViewById<View>(R.id.tv_dialog_permission_hint).visibility)
        assertWide(setting, R.id.tv_beri_akses)
        setting.findViewById<View>(R.id.tv_beri_akses).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started()!!.action)
        assertFalse(setting.isShowing)

        AppPrefs.googleAdvertisingId = "gaid-1"
        EventBus.getDefault().post(PermissionEvent(false, "setAgain"))
        val again: Dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, again.findViewById<View>(R.id.tv_dialog_permission_hint).visibility)
        again.findViewById<View>(R.id.tv_beri_akses).performClick()
        assertNull(started())
        assertFalse(again.isShowing)

        EventBus.getDefault().post(PermissionEvent(true, "setting"))
        val closed = ShadowDialog.getLatestDialog()
        closed.findViewById<View>(R.id.tv_batal).performClick()
        assertFalse(closed.isShowing)
    }
}
