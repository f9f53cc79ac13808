/*
 * Builds cache and files directory paths, preferring external storage and falling back to internal
 * storage, using the application context from AnalyticsApp on every access.
 */
package com.brivavio.util

import android.os.Environment
import com.brivavio.AnalyticsApp
import java.io.File

object FileUtils {
    val diskCacheDir: String
        get() {
            val cachePath: String
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
                cachePath = if (AnalyticsApp.getAppContext().externalCacheDir != null) {
                    AnalyticsApp.getAppContext().externalCacheDir!!.path
                }
                else {
                    AnalyticsApp.getAppContext().cacheDir.path
                }
            }
            else {
                cachePath = AnalyticsApp.getAppContext().cacheDir.path
            }
            // The trailing separator lets callers append a file name directly.
            return cachePath + File.separator
        }

    fun getExternalFilesDir(dirName: String): String {
        var filesDir = ""
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val file = AnalyticsApp.getAppContext().getExternalFilesDir(dirName)
            if (file != null && file.exists()) {
                filesDir = file.path
            }
        }
        // Stays empty when storage is not mounted or the directory is null or missing.
        return filesDir
    }
}
