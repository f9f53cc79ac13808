// Stand-in for JsBridge's CallBackFunction (com.github.lzyzsd:jsbridge), which no registry here serves:
// receives the answer to a bridge call.
package com.github.lzyzsd.jsbridge

fun interface CallBackFunction {
    fun onCallBack(data: String?)
}
