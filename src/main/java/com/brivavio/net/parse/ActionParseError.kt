/*
 * Handles RxJava error callbacks: a SocketTimeoutException shows a short toast asking the user to
 * retry later, and any other throwable only has its stack trace printed.
 */
package com.brivavio.net.parse

import android.content.Context
import com.brivavio.util.ToastUtil
import io.reactivex.functions.Consumer
import java.net.SocketTimeoutException

open class ActionParseError : Consumer<Throwable> {
    private val mContext: Context

    constructor(mContext: Context) {
        this.mContext = mContext
    }

    private val TOKEN_OUT = 100004
    override fun accept(throwable: Throwable) {
        if (throwable is SocketTimeoutException) {
            ToastUtil.showShortToastMsg(mContext, "Koneksi server gagal, silakan coba lagi nanti")
        } else {
            throwable.printStackTrace()
        }
    }
}
