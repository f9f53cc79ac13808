package com.brivavio

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE as STORAGE
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_DENIED as NO
import android.content.pm.PackageManager.PERMISSION_GRANTED as YES
import android.provider.Settings
import com.brivavio.util.PermissionUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J18: permission results reach the right callbacks; requests ask only for what is missing. */
@RunWith(RobolectricTestRunner::class)
class PermissionUtilTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun results(vararg grants: Int): List<String> {
        val calls = ArrayList<String>()
        val perms = arrayOf(CAMERA, STORAGE)
        PermissionUtil.onRequestPermissionsResult(7, perms, grants, object : PermissionUtil.OnRequestPermissionsResultCallbacks {
            override fun onPermissionsGranted(requestCode: Int, perms: List<String>, isAllGranted: Boolean) {
                calls += "granted $requestCode $perms $isAllGranted"
            }

            override fun onPermissionsDenied(requestCode: Int, perms: List<String>, isAllDenied: Boolean) {
                calls += "denied $requestCode $perms $isAllDenied"
            }
        })
        return calls
    }

    @Test
    fun resultsCallOnlyCallbacksWithPermissionsGrantedFirst() {
        assertEquals(listOf("granted 7 [$CAMERA, $STORAGE] true"), results(YES, YES))
        assertEquals(listOf("denied 7 [$CAMERA, $STORAGE] true"), results(NO, NO))
        assertEquals(listOf("granted 7 [$CAMERA] false", "denied 7 [$STORAGE] false"), results(YES, NO))
    }

    @Test
    fun requestReturnsTrueWhenAllGranted() {
        shadowOf(activity).grantPermissions(CAMERA, STORAGE)
        assertTrue(PermissionUtil.requestPerssions(activity, 3, CAMERA, STORAGE))
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun requestAsksOnlyForDeniedPermission() {
        shadowOf(activity).grantPermissions(CAMERA)
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(STORAGE, true)
        assertFalse(PermissionUtil.requestPerssions(activity, 3, CAMERA, STORAGE))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(STORAGE), request.requestedPermissions.toList())
        assertEquals(3, request.requestCode)
    }

    /** Denied with no rationale to show ("don't ask again"): only the settings screen can help. */
    @Test
    fun deniedWithoutRationaleOpensAppSettings() {
        shadowOf(activity).grantPermissions(CAMERA)
        assertFalse(PermissionUtil.requestPerssions(activity, 3, CAMERA, STORAGE))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started?.intent?.action)
        assertEquals(listOf("package:com.brivavio", 3), listOf(started.intent.dataString, started.requestCode))
        assertNull(shadowOf(activity).lastRequestedPermission)
    }
}
