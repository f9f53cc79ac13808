/*
 * Thin wrappers over Toast.makeText that create and show a new toast on every call, either long or
 * short.
 */
package com.brivavio.util

import android.content.Context
import android.widget.Toast

object ToastUtil {

    // 长时间显示
    fun showLongToastMsg(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }


    // 短时间显示
    fun showShortToastMsg(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
