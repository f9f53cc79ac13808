/*
 * On API 23 and above, checks the activity's runtime permissions, asks only for the missing ones,
 * or opens this app's settings page when a missing permission will no longer show the system
 * dialog. Below API 23 every check reports success and nothing is requested. The caller must
 * forward the activity's permission result to onRequestPermissionsResult with the same
 * requestCode. That method splits the result into granted and denied lists and reports them
 * through OnRequestPermissionsResultCallbacks. The settings path instead returns through the
 * activity's onActivityResult with that requestCode.
 */
package com.brivavio.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.widget.Toast

object PermissionUtil {

    /**
     * 是否存在权限问题，安卓6.0才会有权限问题
     */
    private fun needCheckPermission(): Boolean {
        // Runtime permissions start at API 23 (M); on older devices grants come with installation,
        // so every public method short-circuits when this is false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            true
        } else false

    }

    /**
     * 检查权限
     */
    fun getDeniedPermissions(activity: Activity, vararg permissions: String): List<String>? {
        if (!needCheckPermission()) {
            return null
        }
        val deniedPermissions = ArrayList<String>()
        for (perm in permissions) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(perm)
            }
        }

        return if (!deniedPermissions.isEmpty()) {
            deniedPermissions
        } else null

    }

    /**
     * 是否有权限
     */
    fun hasPermissons(activity: Activity, vararg permissions: String): Boolean {
        if (!needCheckPermission()) {
            return true
        }
        // Stops at the first permission that is not granted; an empty vararg returns true.
        for (perm in permissions) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true

    }


    /**
     * 是否再次申请权限
     */
    fun deniedRequestPermissonsAgain(activity: Activity, vararg permissions: String): Boolean {
        if (!needCheckPermission()) {
            return false
        }
        // requestPerssions only calls this after hasPermissons found a missing grant, so on that
        // path the denied list is non-null.
        for (perm in getDeniedPermissions(activity, *permissions)!!) {
            if (ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_DENIED &&
                //且已经禁止不在提示
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)
            ) {
                return true
            }

        }
        return false

    }

    /**
     * 跳转设置
     */
    fun startApplicationDetailsSettings(activity: Activity, requestCode: Int) {
        Toast.makeText(activity, "点击权限，并打开全部权限", Toast.LENGTH_SHORT).show()
        // The "package" URI with this app's package name opens the details page of this app, not a
        // generic settings screen.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        activity.startActivityForResult(intent, requestCode)

    }

    /**
     * 请求权限
     */
    fun requestPerssions(activity: Activity, requestCode: Int, vararg permissions: String): Boolean {
        if (!needCheckPermission()) {
            return true
        }
        if (!hasPermissons(activity, *permissions)) {
            if (deniedRequestPermissonsAgain(activity, *permissions)) {
                startApplicationDetailsSettings(activity, requestCode)
                return false
            }
            // Only the permissions still missing are passed to the system dialog, so grants the
            // user already gave are not asked for again.
            val deniedPermissions = getDeniedPermissions(activity, *permissions)
            if (deniedPermissions != null) {
                ActivityCompat.requestPermissions(activity,
                        deniedPermissions
                                .toTypedArray(), requestCode)
            }
            return false

        }

        return true

    }

    /**
     * 请求返回
     */
    fun onRequestPermissionsResult(requestCode: Int,
                                   permissions: Array<String>,
                                   grantResults: IntArray,
                                   callBack: OnRequestPermissionsResultCallbacks?) {
        // grantResults is matched to permissions by index. Empty arrays therefore produce no
        // callback at all.
        val granted = ArrayList<String>() //记录所有通过的权限
        val denied = ArrayList<String>() //记录所有拒绝的权限
        var i = 0
        val len = permissions.size
        while (i < len) {
            val perm = permissions[i]
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm)
            } else {
                denied.add(perm)
            }
            i++

        }
        if (callBack != null) {
            // Each callback fires only when its list is non-empty; a mixed result calls granted
            // first. For example, two granted and one denied gives onPermissionsGranted(...,
            // false) and then onPermissionsDenied(..., false).
            if (!granted.isEmpty()) {
                callBack.onPermissionsGranted(requestCode, granted, denied.isEmpty())
            }
            if (!denied.isEmpty()) {
                callBack.onPermissionsDenied(requestCode, denied, granted.isEmpty())
            }
        }

    }


    interface OnRequestPermissionsResultCallbacks {
        /**
         * 通过的权限回调
         *
         * @param perms        通过的权限
         * @param isAllGranted 是否全部通过
         */
        fun onPermissionsGranted(requestCode: Int, perms: List<String>, isAllGranted: Boolean)

        /**
         * 拒绝的权限回调
         *
         * @param isAllDenied 是否全部拒绝
         */
        fun onPermissionsDenied(requestCode: Int, perms: List<String>, isAllDenied: Boolean)

    }

}
