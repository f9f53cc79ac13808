/*
 * DebugLog discards its arguments, so calls to it log nothing.
 */
package com.brivavio.util

/**
 * log工具类
 */
object AppLogUtil {

    fun DebugLog(tag: String, msg: String) {
    }

    val UPLOADIMG = "TL_UploadImg"
}
