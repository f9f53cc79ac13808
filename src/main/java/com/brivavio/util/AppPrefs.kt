/*
 * Keeps app state in one private SharedPreferences file: the advertising ID, login token and
 * phone, launch and dialog flags, and a push URL. Each property reads with a default and writes
 * through apply(). apply() updates the in-memory copy at once and saves to disk in the background,
 * so a read right after a write sees the new value.
 */
package com.brivavio.util

import android.content.Context
import android.content.SharedPreferences
import com.brivavio.AnalyticsApp

object AppPrefs {

    private val SHARED_PREFERENCES_NAME = "carikredit"
    private val GOOGLE_ADVERTISING_ID = "google_advertisement_id"
    private val VERSION_WARN = "version_warn"
    private val ISFIRSTLAUNCH = "isFirstLaunch"
    private val IS_UPLOAD_MOBILE_INFO = "upload_mobile_info"
    private val USER_TOKEN = "user_token"
    private val USER_PHONE = "user_phone"
    private val JPUSH_WEB_URL = "JPush_web_url"
    private val SHOW_PUSH_DIALOG = "show_push_dialog"
    private val IS_APPLY_PHONE_STATE = "is_apply_phone_state"

    /**
     * The file name ends with the current version name, e.g. "carikredit" plus "1.2" gives
     * "carikredit1.2", so values saved under one version name are not read under another. If the
     * version lookup fails, the name is just "carikredit". This runs when the object is first
     * touched, so AnalyticsApp must already have a context.
     */
    private val sPreferences: SharedPreferences = AnalyticsApp.getAppContext().getSharedPreferences(SHARED_PREFERENCES_NAME
                    + AppInfoUtil.getVersionName(AnalyticsApp.getAppContext()), Context.MODE_PRIVATE)

    var googleAdvertisingId: String
        get() = sPreferences.getString(GOOGLE_ADVERTISING_ID, "")
        set(GAID) {
            sPreferences.edit().putString(GOOGLE_ADVERTISING_ID, GAID).apply()
        }

    var versionWarn: String
        get() {
            val context = AnalyticsApp.getAppContext()
            // With nothing stored, the current version name is the default.
            return sPreferences.getString(VERSION_WARN, AppInfoUtil.getVersionName(context))
        }
        set(version) {
            sPreferences.edit().putString(VERSION_WARN, version).apply()
        }

    /**
     * True until something stores false.
     */
    var isFirstLaunch: Boolean
        get() = sPreferences.getBoolean(ISFIRSTLAUNCH, true)
        set(first) {
            sPreferences.edit().putBoolean(ISFIRSTLAUNCH, first).apply()
        }

    /**
     * 是否上传过手机全部信息
     */
    var isUploadMobileInfo: Boolean
        get() = sPreferences.getBoolean(IS_UPLOAD_MOBILE_INFO, false)
        set(upload) {
            sPreferences.edit().putBoolean(IS_UPLOAD_MOBILE_INFO, upload).apply()
        }

    var userToken: String
        get() = sPreferences.getString(USER_TOKEN, "")
        set(token) {
            sPreferences.edit().putString(USER_TOKEN, token).apply()
        }

    var userPhone: String
        get() = sPreferences.getString(USER_PHONE, "")
        set(phone) {
            sPreferences.edit().putString(USER_PHONE, phone).apply()
        }

    var JPushWebUrl: String
    get() = sPreferences.getString(JPUSH_WEB_URL, "")
    set(url){
        sPreferences.edit().putString(JPUSH_WEB_URL, url).apply()
    }

    /**
     * Java callers see these accessors under the names set here, such as setIsApplyPhoneState and
     * haveShowPushDialog.
     */
    @set:JvmName("setIsApplyPhoneState")
    var isApplyPhoneState: Boolean
        get() = sPreferences.getBoolean(IS_APPLY_PHONE_STATE, false)
        set(apply) {
            sPreferences.edit().putBoolean(IS_APPLY_PHONE_STATE, apply).apply()
        }

    @get:JvmName("haveShowPushDialog")
    @set:JvmName("setShowPushDialog")
    var haveShowPushDialog: Boolean
    get() = sPreferences.getBoolean(SHOW_PUSH_DIALOG, false)
    set(show) {
        sPreferences.edit().putBoolean(SHOW_PUSH_DIALOG, show).apply()
    }
}
