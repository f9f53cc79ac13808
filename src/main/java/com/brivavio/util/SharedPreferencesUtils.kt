/*
 * Detects whether the installed versionCode differs from the one last stored under app_version in
 * the normal_preference file. To get a meaningful answer, call isNewVersion before
 * saveCurrentVersion on each launch. Saving first makes the two versions equal, so the check would
 * always report the version as already run.
 */
package com.brivavio.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.brivavio.AnalyticsApp

object SharedPreferencesUtils {


    /**
     * 检查版本更新
     *
     * @param context 上下文
     * @return true 全新版本 false 已经运行过本版本
     */
    fun isNewVersion(context: Context): Boolean {
        val packageManager = context.packageManager
        val packageInfo: PackageInfo
        val currentVersion: Int
        try {
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            currentVersion = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return true
        }

        val lastVersion = getLastVersion(-1)
        return lastVersion == -1 || lastVersion != currentVersion
    }

    fun saveCurrentVersion(context: Context) {
        val packageManager = context.packageManager
        val packageInfo: PackageInfo
        var currentVersion: Int
        try {
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            currentVersion = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // Storing -1 here means the next isNewVersion call treats the version as never saved
            // and returns true.
            currentVersion = -1
        }

        // apply() writes asynchronously; the in-memory preferences hold the new value at once, so
        // a getLastVersion call right after still reads it.
        AnalyticsApp.getAppContext().getSharedPreferences(FileName.NORMAL_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putInt(Key.APP_VERSION, currentVersion).apply()
    }

    fun getLastVersion(defaultValue: Int): Int {
        // Reads through AnalyticsApp's context rather than a caller's, so it needs no argument
        // beyond the fallback returned when no version was ever stored.
        return AnalyticsApp.getAppContext().getSharedPreferences(FileName.NORMAL_PREFERENCE, Context.MODE_PRIVATE)
                .getInt(Key.APP_VERSION, defaultValue)
    }

    /**
     * Interfaces used only as holders for constant names, reached as FileName.NORMAL_PREFERENCE
     * and Key.APP_VERSION.
     */
    interface FileName {
        companion object {
            val NORMAL_PREFERENCE = "normal_preference"
        }
    }

    interface Key {
        companion object {

            val APP_VERSION = "app_version"
        }
    }
}
