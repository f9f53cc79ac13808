package com.brivavio

import android.content.Context
import android.os.Environment
import com.brivavio.util.*
import com.brivavio.util.AppInfoUtil.Key
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

// AppPrefs keeps the preferences of the first test of its sandbox to use it; an unused instrumented
// package gives each class here a sandbox of its own.

/** J17: stored preferences, login hand-over, device info keys and storage paths. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.brivavio.isolated.state"])
class StoredStateTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun login(json: String) = AppInfoUtil.checkUserLogin(json) to (AppPrefs.userToken to AppPrefs.userPhone)

    @Test
    fun versionWarnDefaultsToCurrentVersionName() {
        assertEquals("1.0.0", AppPrefs.versionWarn)
    }

    @Test
    fun newVersionUntilCurrentVersionIsSaved() {
        assertTrue(SharedPreferencesUtils.isNewVersion(context))
        SharedPreferencesUtils.saveCurrentVersion(context)
        assertFalse(SharedPreferencesUtils.isNewVersion(context))
    }

    @Test
    fun fullLoginIsStored() {
        assertEquals(true to ("t1" to "0812"), login("""{"token":"t1","phone":"0812"}"""))
    }

    @Test
    fun partialLoginKeepsEarlierValues() {
        login("""{"token":"t1","phone":"0812"}""")
        assertEquals(false to ("t1" to "0812"), login("""{"token":"t2"}"""))
    }

    @Test
    fun nullTokenIsNoLogin() {
        login("""{"token":"t1","phone":"0812"}""")
        assertEquals(false to ("t1" to "0812"), login("""{"token":null,"phone":"0899"}"""))
    }

    @Test
    fun mobileInfoGivesAdvertisingIdForDeviceKeysOnly() {
        AppPrefs.googleAdvertisingId = "gaid-9"
        val keys = listOf(Key.IMSI, Key.NEW_DEVICEID, Key.GAID, Key.DEVICEID, Key.PHONENUM)
        assertEquals(listOf("gaid-9", "gaid-9", "gaid-9", "gaid-9", ""), keys.map { AppInfoUtil.getMobileInfo(context, it) })
    }

    @Test
    fun diskCacheDirEndsWithSeparator() {
        assertTrue(FileUtils.diskCacheDir.endsWith(File.separator))
    }

    @Test
    fun externalFilesDirIsExistingDirOnlyWhenMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val dir = FileUtils.getExternalFilesDir("pics")
        assertTrue(dir, dir.endsWith("pics") && File(dir).isDirectory)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
        assertEquals("", FileUtils.getExternalFilesDir("pics"))
    }
}

/** J17: the only test in its sandbox, so AppPrefs uses this test's preferences file. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.brivavio.isolated.prefs"])
class StoredStateTestPrefsFileTest {

    @Test
    fun prefsValuesSurviveFreshReadOfVersionedFile() {
        assertTrue(AppPrefs.isFirstLaunch)
        AppPrefs.userToken = "tok-1"
        AppPrefs.isFirstLaunch = false
        val file = RuntimeEnvironment.getApplication().getSharedPreferences("carikredit1.0.0", Context.MODE_PRIVATE)
        assertEquals("tok-1", file.getString("user_token", null))
        assertFalse(file.getBoolean("isFirstLaunch", true))
    }
}
