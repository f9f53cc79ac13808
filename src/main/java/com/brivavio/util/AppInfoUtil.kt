/*
 * Reads this app's package name, version name and version code from the package manager, giving an
 * empty string or -1 when the lookup throws. The Google advertising ID is fetched on a background
 * thread and written to AppPrefs. getMobileInfo reads it back from there, so it returns empty
 * until that fetch has finished. checkUserLogin stores token and phone only when both hold real
 * text.
 */
package com.brivavio.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * app信息，获取packagename versionname versioncode 以及上传手机信息所需的全部
 */
object AppInfoUtil {

    /**
     * Returns an empty string if the app's own package can't be found.
     */
    fun getPackageName(context: Context): String {
        var packageName = ""
        try {
            val packageInfo = context.packageManager
                    .getPackageInfo(context.packageName, 0)
            packageName = packageInfo.packageName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return packageName
    }

    fun getVersionName(context: Context): String {
        var version = ""
        try {

            val packInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            version = packInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return version
    }

    fun getVersionCode(context: Context): Int {
        var versionCode = -1
        try {

            val packInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packInfo.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionCode
    }

    /**
     * 获取谷歌广告ID
     *
     * @param context context
     */
    fun getGoogleAdvertisingID(context: Context) {
        // A new single-thread executor is made on each call. shutdown still lets the queued task
        // run to its end but takes no new work. The caller gets no result back, only the later
        // write to AppPrefs.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute{
            try {
                val id = AdvertisingIdClient.getGoogleAdId(context)
                AppPrefs.googleAdvertisingId = id
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        executor.shutdown()
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getMobileInfo(context: Context, key: String): String? {
        var info: String? = ""
        // Each of these four keys gets the stored advertising ID. Any other key, or an empty
        // stored ID, yields an empty string.
        if (key == Key.IMSI || key == Key.NEW_DEVICEID || key == Key.GAID || key == Key.DEVICEID) {
            if (!TextUtils.isEmpty(AppPrefs.googleAdvertisingId)) {
                info = AppPrefs.googleAdvertisingId
            }
        }

        return info
    }

    fun checkUserLogin(string: String): Boolean{
        var isLogin = false
        // Invalid JSON makes this constructor throw JSONException, which is not caught here.
        val jsonObject: JSONObject = JSONObject(string)
        if (jsonObject.has("token") && jsonObject.has("phone")) {
            val token: String = jsonObject.getString("token")
            val phone: String = jsonObject.getString("phone")
            // org.json returns the text "null" for a JSON null, so {"token":null,"phone":"1"}
            // fails here and leaves the stored values unchanged.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(phone) && !token.equals("null") && !phone.equals("null")) {
                AppPrefs.userToken = token
                AppPrefs.userPhone = phone
                isLogin = true
            }
        }

        return isLogin
    }

    interface Key {
        companion object {
            val DEVICEID = "deviceId"
            val PHONENUM = "phoneNum"
            val IMSI = "IMSI"
            val GAID = "googleAdvertiseId"
            val NEW_DEVICEID = "newDeviceId"
        }
    }
}
